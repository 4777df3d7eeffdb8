/*
 * Extends entity resolution with an external-subset lookup and a resolve that also takes a root
 * name and a URI.
 */
package xml.ext;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public interface ExtendedEntityResolver extends EntityResolver
{
	public InputSource getExternalSubset(String publicId, String systemId);
	public InputSource resolveEntity(String root, String uri, String publicId, String systemId);
}
