/*
 * Processing instruction node exposing its target string and its data string.
 */
package app.xmlmodel;

import org.w3c.dom.Node;

public interface ProcessingInstructionNode extends Node {
  String getTarget();

  String getData();
}
