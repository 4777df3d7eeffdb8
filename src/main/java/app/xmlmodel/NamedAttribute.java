package app.xmlmodel;

/**
 * An attribute node; getOwnerElement leads back to the element holding it.
 */
public interface NamedAttribute extends DocumentNode {
  String getName();

  String getValue();

  void setValue(String value);

  ElementNode getOwnerElement();

  boolean getSpecified();
}
