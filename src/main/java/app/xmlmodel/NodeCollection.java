package app.xmlmodel;

import org.w3c.dom.Node;

/**
 * Indexed node list: getLength gives the count and item(index) reads one node.
 */
public interface NodeCollection {
  int getLength();

  Node item(int index);
}
