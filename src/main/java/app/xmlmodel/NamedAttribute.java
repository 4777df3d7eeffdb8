/*
 * Attribute node with a name, a settable value, its owner element and a specified flag.
 */
package app.xmlmodel;

import org.w3c.dom.Node;

public interface NamedAttribute extends Node {
  String getName();

  String getValue();

  void setValue(String value);

  ElementNode getOwnerElement();

  boolean getSpecified();
}
