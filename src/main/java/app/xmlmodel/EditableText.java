/*
 * Node with string data that can be read, replaced, inserted into, deleted from or appended to.
 */
package app.xmlmodel;

import org.w3c.dom.Node;

public interface EditableText extends Node {
  String getData();

  void setData(String data);

  void insertData(int offset, String insert);

  void deleteData(int offset, int length);

  void appendData(String append);
}
