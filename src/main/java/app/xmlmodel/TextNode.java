/*
 * Text node type that inherits all data editing from EditableText and adds nothing.
 */
package app.xmlmodel;

public interface TextNode extends EditableText {
}
