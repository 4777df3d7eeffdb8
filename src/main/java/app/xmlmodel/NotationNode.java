/*
 * Notation node exposing its public and system identifiers and its notation name.
 */
package app.xmlmodel;

import org.w3c.dom.Node;

public interface NotationNode extends Node {
  String getPublicId();

  String getSystemId();

  String getNotationName();
}
