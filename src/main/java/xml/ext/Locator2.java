/*
 * Extends a SAX locator with the document's XML version and encoding.
 */
package xml.ext;

import org.xml.sax.Locator;

public interface Locator2 extends Locator
{
	public String getXMLVersion();
	public String getEncoding();
}
