package xml.attrs;

import org.xml.sax.Attributes;

/**
 * Empty abstract base, so subclasses supply every method Attributes requires.
 */
public abstract class AbstractAttributesAdapter implements Attributes
{
}
