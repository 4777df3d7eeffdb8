/*
 * Callbacks for declarations read from a DTD: element content models, attribute declarations, and
 * internal and external entities. Each one may throw SAXException to stop the parse.
 */
package xml.ext;

import org.xml.sax.SAXException;

public interface DeclHandler  {
    public void elementDecl(String name, String model)
        throws SAXException;
    public void attributeDecl(String eName,
                              String aName,
                              String type,
                              String mode,
                              String value)
        throws SAXException;
    public void internalEntityDecl(String name,
                                   String value)
        throws SAXException;
    public void externalEntityDecl(String name,
                                   String publicId,
                                   String systemId)
	    throws SAXException;
}
