package xml.ext;

import sax.SaxException;

/**
 * Receives DTD declarations: element content models, attribute declarations, and internal or
 * external entity declarations.
 */
public interface DeclHandler  {
    public void elementDecl(String name, String model)
        throws SaxException;
    public void attributeDecl(String eName,
                              String aName,
                              String type,
                              String mode,
                              String value)
        throws SaxException;
    public void internalEntityDecl(String name,
                                   String value)
        throws SaxException;
    public void externalEntityDecl(String name,
                                   String publicId,
                                   String systemId)
	    throws SaxException;
}
