package app.xmlmodel;

/**
 * Readable by name, by namespace plus local name, or by index.
 */
public interface NamedNodeTable {
  DocumentNode getNamedItem(String name);

  DocumentNode setNamedItem(DocumentNode arg);

  DocumentNode getNamedItemNS(
      String namespaceURI,
      String localName);

  DocumentNode setNamedItemNS(DocumentNode arg);

  int getLength();

  DocumentNode item(int index);
}
