package xml.adapters;

import org.xml.sax.Attributes;

/**
 * This is a base class which implements the Attributes interface.
 * @see Attributes
 */
public abstract class BaseAttributesAdapter implements Attributes
{

}
