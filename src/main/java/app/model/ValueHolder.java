/*
 * Payload that carries a single mutable string and no behavior.
 */
package app.model;

import api.Payload;

public final class ValueHolder implements Payload {
	public String value;
}
