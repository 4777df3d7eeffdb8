package app.xmlmodel;

/**
 * Read by index; getLength gives the count.
 */
public interface NodeCollection {
  int getLength();

  DocumentNode item(int index);
}
