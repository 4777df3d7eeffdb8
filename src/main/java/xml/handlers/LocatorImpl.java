/*
 * Holds a parse position in four public fields that a parser sets directly. The final getters
 * return them, and they read 0 or null until set.
 */
package xml.handlers;

import org.xml.sax.Locator;

public class LocatorImpl implements Locator {

  final public int getColumnNumber() {
    return columnNumber;
  }

  final public int getLineNumber() {
    return lineNumber;
  }

  final public String getPublicId() {
    return publicId;
  }

  final public String getSystemId() {
    return systemId;
  }

  public int columnNumber;
  public int lineNumber;
  public String publicId;
  public String systemId;

}
