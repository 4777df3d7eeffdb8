/*
 * Element node whose attributes are read and set by name, either as strings or as NamedAttribute
 * nodes, each with a namespace-aware variant.
 */
package app.xmlmodel;

import org.w3c.dom.Node;

public interface ElementNode extends Node {
  String getAttribute(String name);

  void setAttribute(String name, String value);

  String getAttributeNS(String namespaceUri, String localName);

  void setAttributeNS(String namespaceUri, String qualifiedName,
                      String value);

  NamedAttribute getAttributeNode(String name);

  NamedAttribute setAttributeNode(NamedAttribute attr);

  NamedAttribute getAttributeNodeNS(String namespaceUri, String localName);

  NamedAttribute setAttributeNodeNS(NamedAttribute attr);

  NamedAttribute removeAttributeNode(NamedAttribute attr);

  /**
   * Results come back as this package's NodeCollection, read through getLength and item(index).
   */
  NodeCollection getElementsByTagName(String name);

  String getTagName();
}
