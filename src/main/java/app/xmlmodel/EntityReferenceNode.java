package app.xmlmodel;

/**
 * Declares nothing beyond DocumentNode.
 */
public interface EntityReferenceNode extends DocumentNode {
}
