package xml.handlers;

import java.io.Closeable;
import java.io.IOException;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class IoUtils 
{
	
	@SuppressWarnings("rawtypes")
	public static Class classRef;
	
    /**
     * Uses the converter when one is given. Otherwise null and CharSequence values are appended as
     * they are, so null appends "null". A Character becomes one char, and anything else goes
     * through String.valueOf.
     */
    static public void appendValue(final StringBuilder ret, Object obj,  final Function1 appender)  throws IOException {
        CharSequence seg;
        if (appender != null)
            seg =(CharSequence) appender.invoke(obj);
        else {
            if (obj == null || obj instanceof CharSequence)
                seg = (CharSequence)obj;
            else if (obj instanceof Character) {
                // Unboxed so the char is appended directly, with no String built.
                ret.append((char)(Character)obj);
                return;
            }
            else
                seg = String.valueOf(obj);
        }

        ret.append(seg);
    }
    
    /**
     * Writes the simple name, '{' and the identity hash in hex, e.g. hash 255 gives "Foo{ff". The
     * closing brace is left to the caller.
     */
    static public void appendTypeAndHash(StringBuilder target, Object obj) {
    	if(obj == null) {
    		target.append("null");
    	}
    	else {
    		String simpleName = obj.getClass().getSimpleName();
    		
    		// Anonymous classes have an empty simple name, so the last segment of the full name is
    		// used instead, e.g. "Outer$1" from "pkg.Outer$1".
    		if(simpleName.length() <= 0) {
    			simpleName = obj.getClass().getName();
    			final int period = simpleName.lastIndexOf('.');
    			
    			if(period > 0) {
    				simpleName = simpleName.substring(period + 1);
    			}
    		}
    		
    		target.append(simpleName);
    		target.append('{');
    		target.append(Integer.toHexString(System.identityHashCode(obj)));
    	}
    }
    
    /**
     * Without a cause, a failed close is rethrown. With a cause, the close failure is added to the
     * cause as suppressed and is not rethrown.
     */
    static public final void closeQuietly(Closeable closeable, Throwable cause) {
		try {
			if (closeable != null) {
				if (cause == null) {
					closeable.close();
				} else {
					try {
						closeable.close();
					} catch (Throwable suppressed) {
						cause.addSuppressed(suppressed);
					}
				}
			}
		} catch (IOException e) {
			// Rethrown unchecked, so callers need not declare IOException.
			throw sneakyThrow(e);
		}

	}
    
    static public final Object toFailure(Throwable exception) {
		Intrinsics.checkNotNullParameter(exception, "exception");
		return ResultKt.createFailure(exception);
	}
    
    /**
     * True only when the error has a cause and its message contains "getsockname failed".
     */
    static public final boolean isGetsockNameError(AssertionError error) {
		boolean result;
		
		if(error.getCause() != null) {
			String message = error.getMessage();
			
			if(message != null) {
				if(message.contains("getsockname failed")) {
	                result = true;
	                return result;
	            }
			}
		}
		
        result = false;
        return result;
	}
	
	/**
	 * Clears from inclusive to to exclusive, e.g. (a, 2, 5) nulls a[2], a[3] and a[4]. When from
	 * >= to, nothing is cleared.
	 */
	static public final void nullOutRange(Object[] array, int from, int to) {
		Intrinsics.checkNotNullParameter(array, "<this>");
		int i = from;
		for (int end = to; i < end; ++i) {
			array[i] = null;
		}

	}
	
	/**
	 * A failure value has its exception rethrown; any other value passes through.
	 */
	static public final void throwIfFailure(Object value) {
		ResultKt.throwOnFailure(value);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast unchecked, so any Throwable, checked or not, leaves here. The
		// return type only lets callers write "throw".
		throw (T) thrown;
	}
}
