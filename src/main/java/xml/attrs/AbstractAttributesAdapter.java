package xml.attrs;

import api.AttributesAdapter;

/**
 * Empty abstract base, so subclasses supply every method AttributesAdapter requires.
 */
public abstract class AbstractAttributesAdapter implements AttributesAdapter
{
}
