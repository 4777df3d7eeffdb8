package app.xmlmodel;

/**
 * Carries only the public and system IDs.
 */
public interface EntityNode extends DocumentNode {
  String getPublicId();

  String getSystemId();
}
