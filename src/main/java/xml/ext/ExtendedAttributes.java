/*
 * Adds per-index queries for whether an attribute was declared or specified.
 */
package xml.ext;

import org.xml.sax.Attributes;

public interface ExtendedAttributes extends Attributes
{
	public boolean isDeclared(int index);
	public boolean isSpecified(int index);
}
