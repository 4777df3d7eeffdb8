/*
 * Marks CDATA text; adds nothing to TextNode's methods.
 */
package app.xmlmodel;

public interface CdataSection extends TextNode {
}
