package xml.adapters;

import org.xml.sax.Locator;

/**
 * This is a base class which implements the Locator interface.
 * @see Locator
 */
public abstract class BaseLocatorAdapter implements Locator
{}
