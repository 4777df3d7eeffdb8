/*
 * Locator whose version comes from the public xmlVersion field, while getEncoding always returns
 * null.
 */
package xml.ext;

import xml.handlers.LocatorImpl;

public final class Locator2Impl extends LocatorImpl implements Locator2
{	
	public String xmlVersion;
	
	public final String getXMLVersion() { return xmlVersion; }
	public final String getEncoding() { return null; }
}
