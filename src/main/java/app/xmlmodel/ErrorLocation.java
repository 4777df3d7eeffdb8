package app.xmlmodel;

import org.w3c.dom.Node;

/**
 * Error position: URI, line, column, byte and UTF-16 offsets, and the related node.
 */
public interface ErrorLocation {
  String getUri();

  int getLineNumber();

  int getColumnNumber();

  int getByteOffset();

  int getUtf16Offset();

  Node getRelatedNode();
}
