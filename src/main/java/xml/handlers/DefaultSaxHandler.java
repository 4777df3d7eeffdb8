/*
 * Provides do-nothing defaults for the four core SAX handler interfaces, so a subclass overrides
 * only the callbacks it needs. Content and DTD events are dropped, recoverable errors and warnings
 * are swallowed, and only fatal errors escape. The class is abstract but declares no abstract
 * method, so it exists only to be extended.
 */
package xml.handlers;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public abstract class DefaultSaxHandler
							implements   EntityResolver,  DTDHandler,  ContentHandler,  ErrorHandler
{
  public void characters( final char[] ch,  final int start,  final int length) throws SAXException{}

  public void endDocument(){}

  public void endElement(  final String namespaceURI,  final String localName,
                          final String qName) throws SAXException{}

  public void endPrefixMapping(final String prefix){}

  public void error(SAXParseException exception){}

  /**
   * Rethrowing is what lets a fatal problem reach the caller of parse. Error and warning return
   * quietly, so they never stop parsing.
   */
  public void fatalError(SAXParseException exception) throws SAXParseException {
    throw exception;
  }

  public void ignorableWhitespace( final char[] ch,  final int start,  final int length)  throws SAXException{

  }

  public void notationDecl(  final String name,  final String publicId,  final String systemId){}

  public void processingInstruction(  final String target,  final String data){}

  /**
   * Returning null tells a SAX parser to open the entity from its system id itself, so no entity
   * is redirected.
   */
  public InputSource resolveEntity( final String publicId,  final String systemId){
    return null;
  }

  public void setDocumentLocator( final Locator locator){}

  public void skippedEntity( final String name){}

  public void startDocument(){}

  public void startElement(final String namespaceURI,  final String localName,
                            final String qName, final  Attributes atts)  throws SAXException{}

  public void startPrefixMapping( final String prefix,  final String uri){}

  public void unparsedEntityDecl( final String name,  final String publicId,
                                  final String systemId,
                                  final String notationName){}

  public void warning( final SAXParseException exception) {}
}
