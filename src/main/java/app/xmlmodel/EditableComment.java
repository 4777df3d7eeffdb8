/*
 * Comment node type; it adds nothing to EditableText's data-editing methods.
 */
package app.xmlmodel;

public interface EditableComment extends EditableText {
}
