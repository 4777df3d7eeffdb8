package app.xmlmodel;

/**
 * getEntities and getNotations return tables keyed by name.
 */
public interface DocumentType extends DocumentNode {
  String getName();

  NamedNodeTable getEntities();

  NamedNodeTable getNotations();

  String getPublicId();

  String getSystemId();

  String getInternalSubset();
}
