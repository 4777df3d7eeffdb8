/*
 * Document-level node interface. Its factory methods create this package's node types: elements,
 * text, attributes, comments, CDATA, processing instructions and entity references. Its accessors
 * return the doctype, root element, implementation and document URI.
 */
package app.xmlmodel;

import org.w3c.dom.Node;

public interface DocumentBuilder extends Node {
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

  /**
   * importNode and adoptNode take and return plain org.w3c.dom.Node, unlike the factory methods,
   * which return this package's types.
   */
  Node importNode(
      Node importedNode,
      boolean deep);

  ElementNode createElementNS(
      String namespaceURI,
      String qualifiedName);

  NamedAttribute createAttributeNS(
      String namespaceURI,
      String qualifiedName);

  Node adoptNode(Node source);

  EntityReferenceNode createEntityReference(String name);

  String getDocumentURI();
}
