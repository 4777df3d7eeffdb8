package app.xmlmodel;

/**
 * Declares nothing beyond DocumentNode.
 */
public interface NodeMarker extends DocumentNode {
}
