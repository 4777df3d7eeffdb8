package xml.adapters;

import api.AttributesAdapter;

/**
 * This is a base class which implements the AttributesAdapter interface.
 * @see AttributesAdapter
 */
public abstract class BaseAttributesAdapter implements AttributesAdapter
{

}
