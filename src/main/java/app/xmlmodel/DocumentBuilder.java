package app.xmlmodel;

/**
 * Creates every node kind. The NS variants take a namespace URI plus a qualified name, and the
 * plain ones take a name alone.
 */
public interface DocumentBuilder extends DocumentNode {
  ElementNode createElement(String localName);

  TextNode createTextNode(String data);

  DocumentType getDoctype();

  FeatureChecker getImplementation();

  ElementNode getDocumentElement();

  NamedAttribute createAttribute(String localName);

  EditableComment createComment(String data);

  CdataSection createCDATASection(String data);

  ProcessingInstructionNode createProcessingInstruction(
      String target,
      String data);

  DocumentNode importNode(
      DocumentNode importedNode,
      boolean deep);

  ElementNode createElementNS(
      String namespaceURI,
      String qualifiedName);

  NamedAttribute createAttributeNS(
      String namespaceURI,
      String qualifiedName);

  DocumentNode adoptNode(DocumentNode source);

  EntityReferenceNode createEntityReference(String name);

  String getDocumentURI();
}
