/*
 * Callback given one DomErrorInfo per call and answering with a boolean.
 */
package app.xmlmodel;

public interface DomErrorHandler {
  boolean handleError(DomErrorInfo error);
}
