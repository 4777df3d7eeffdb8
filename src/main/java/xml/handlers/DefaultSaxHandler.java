package xml.handlers;

import sax.Attributes;
import sax.ContentHandler;
import sax.DtdHandler;
import sax.EntityResolver;
import sax.ErrorHandler;
import sax.InputSource;
import sax.Locator;
import sax.SaxException;
import sax.SaxParseException;

/**
 * Every callback does nothing by default, so subclasses override only what they need.
 */
public abstract class DefaultSaxHandler
							implements   EntityResolver,  DtdHandler,  ContentHandler,  ErrorHandler
{
  public void characters( final char[] ch,  final int start,  final int length) throws SaxException{}

  public void endDocument(){}

  public void endElement(  final String namespaceURI,  final String localName,
                          final String qName) throws SaxException{}

  public void endPrefixMapping(final String prefix){}

  /**
   * Recoverable errors are dropped silently; only fatal errors propagate.
   */
  public void error(SaxParseException exception){}

  /**
   * Rethrows, so a fatal error ends the parse instead of being swallowed.
   */
  public void fatalError(SaxParseException exception) throws SaxParseException {
    throw exception;
  }

  public void ignorableWhitespace( final char[] ch,  final int start,  final int length)  throws SaxException{

  }

  public void notationDecl(  final String name,  final String publicId,  final String systemId){}

  public void processingInstruction(  final String target,  final String data){}

  /**
   * Null means no replacement input source is supplied.
   */
  public InputSource resolveEntity( final String publicId,  final String systemId){
    return null;
  }

  public void setDocumentLocator( final Locator locator){}

  public void skippedEntity( final String name){}

  public void startDocument(){}

  public void startElement(final String namespaceURI,  final String localName,
                            final String qName, final  Attributes atts)  throws SaxException{}

  public void startPrefixMapping( final String prefix,  final String uri){}

  public void unparsedEntityDecl( final String name,  final String publicId,
                                  final String systemId,
                                  final String notationName){}

  public void warning( final SaxParseException exception) {}
}
