/*
 * Entity node exposing only its public and system identifiers.
 */
package app.xmlmodel;

import org.w3c.dom.Node;

public interface EntityNode extends Node {
  String getPublicId();

  String getSystemId();
}
