/*
 * Firebase ComponentFactory that holds a name, an object and a type code, and defers to one of two
 * static builders when the container asks for the component. The type picks both the builder and
 * the cast applied to the stored object.
 */
package app.component;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

/**
 * Creator class for Components.
 */
public final class ComponentCreator implements ComponentFactory {

  public final String name;
  /**
   * Stored untyped and cast only inside create, to Component when type is 0 and to
   * LibraryVersionComponent.VersionExtractor otherwise. A mismatched object throws
   * ClassCastException from create, not from the constructor.
   */
  public final Object create;
  // 0 selects ComponentMonitor, any other value LibraryVersionComponent
  public final int type;

  public ComponentCreator(String name, Object create, int type) {
    this.type = type;
    this.name = name;
    this.create = create;
  }

  @Override
  public Object create(ComponentContainer container) {
    switch (type) {

    case 0:
      return ComponentMonitor.a(name, (Component) create, container);

    default:
      return LibraryVersionComponent
          .a(name, (LibraryVersionComponent.VersionExtractor) create, container);
    }
  }
}
