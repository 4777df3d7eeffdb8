package app.xmlmodel;

/**
 * Target and data have getters only.
 */
public interface ProcessingInstructionNode extends DocumentNode {
  String getTarget();

  String getData();
}
