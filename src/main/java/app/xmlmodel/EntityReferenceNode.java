package app.xmlmodel;

import org.w3c.dom.Node;

/**
 * Declares nothing beyond Node.
 */
public interface EntityReferenceNode extends Node {
}
