package app.xmlmodel;

import org.w3c.dom.Node;

/**
 * Table of nodes, looked up by name, by namespace plus local name, or by index.
 */
public interface NamedNodeTable {
  Node getNamedItem(String name);

  Node setNamedItem(Node arg);

  Node getNamedItemNS(
      String namespaceURI,
      String localName);

  Node setNamedItemNS(Node arg);

  int getLength();

  Node item(int index);
}
