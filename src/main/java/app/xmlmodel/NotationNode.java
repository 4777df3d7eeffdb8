package app.xmlmodel;

/**
 * Identified by public and system IDs and its notation name.
 */
public interface NotationNode extends DocumentNode {
  String getPublicId();

  String getSystemId();

  String getNotationName();
}
