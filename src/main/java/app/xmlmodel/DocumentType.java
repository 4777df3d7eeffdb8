/*
 * Document type node with name, identifiers, internal subset, entity and notation tables.
 */
package app.xmlmodel;

import org.w3c.dom.Node;

public interface DocumentType extends Node {
  String getName();

  NamedNodeTable getEntities();

  NamedNodeTable getNotations();

  String getPublicId();

  String getSystemId();

  String getInternalSubset();
}
