/*
 * Indexed collection with a length whose item method returns a FeatureChecker.
 */
package app.xmlmodel;

public interface DomStringCollection {
  int getLength();

  FeatureChecker item(int index);
}
