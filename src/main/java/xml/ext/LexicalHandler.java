/*
 * Callbacks for the start and end of the DTD, entities and CDATA sections, and for comments. Only
 * startDTD and comment may throw SAXException.
 */
package xml.ext;

import org.xml.sax.SAXException;

public interface LexicalHandler {
    public void startDTD(String name, String publicId, String systemId)
        throws SAXException;
    public void endDTD();
    public void startEntity(String name);
    public void endEntity(String name);
    public void startCDATA();
    public void endCDATA();
    public void comment(char[] ch, int start, int length)
        throws SAXException;
}
