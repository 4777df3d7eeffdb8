package app.model;

/**
 * Payload with one public mutable string, assigned directly.
 */
public final class ValueHolder {
	public String value;
}
