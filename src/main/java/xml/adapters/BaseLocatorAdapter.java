package xml.adapters;

import api.LocatorAdapter;

/**
 * This is a base class which implements the LocatorAdapter interface.
 * @see LocatorAdapter
 */
public abstract class BaseLocatorAdapter implements LocatorAdapter
{}
