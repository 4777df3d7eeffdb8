/*
 * Declares an empty final class with no fields or methods.
 */
package state;

public final class SharedState {
}
