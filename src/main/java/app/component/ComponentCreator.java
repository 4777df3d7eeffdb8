package app.component;

/**
 * Creator class for Components.
 */
public final class ComponentCreator {

  public final String name;
  public final Object create;
  // 0 selects ComponentMonitor, any other value LibraryVersionComponent
  public final int type;

  public ComponentCreator(String name, Object create, int type) {
    this.type = type;
    this.name = name;
    this.create = create;
  }
}
