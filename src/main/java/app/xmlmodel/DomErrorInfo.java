/*
 * Error report holding a message, a short severity and an ErrorLocation.
 */
package app.xmlmodel;

public interface DomErrorInfo {
  String getMessage();

  short getSeverity();

  ErrorLocation getLocation();
}
