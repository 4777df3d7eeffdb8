/*
 * Gathers static helpers for I/O and diagnostics: appending values as text, wrapping buffers and
 * socket streams into sink and source types, closing with a recorded cause, and parsing protocol
 * names. It also carries failures as plain values: toFailure boxes a throwable in a PointsManager,
 * and throwIfFailure later unwraps and rethrows it. closeQuietly and throwIfFailure both rely on
 * the private sneakyThrow to raise checked exceptions from methods that do not declare them.
 */
package xml.handlers;

import net.lorralin.SocketTransport;

import net.io.BufferSink;
import net.io.BufferSource;
import net.io.MessageAdapter;
import net.io.MessageSource;
import net.io.OutputStreamSink;
import net.io.RoundOutlineProvider;
import net.io.Transport;

import net.io.ActivityRef;

import androidx.transition.D_2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Logger;

import net.util.Converter;

import net.text.StringUtil;

import net.protocol.ProtocolVersion;

import net.points.PointsManager;

import runtime.Checks;

public abstract class IoUtils 
{
	
	@SuppressWarnings("rawtypes")
	public static Class classRef;
	
    /**
     * When a converter is given, it alone decides the text, and its result must be a CharSequence
     * or the cast fails. Without one, null and CharSequence values go straight to the builder, and
     * null becomes the four letters null. A Character is appended as a single char, and anything
     * else goes through String.valueOf, so 42 appends 42.
     */
    static public void appendValue(final StringBuilder ret, Object obj,  final Converter appender)  throws IOException {
        CharSequence seg;
        if (appender != null)
            seg =(CharSequence) appender.convert(obj);
        else {
            if (obj == null || obj instanceof CharSequence)
                seg = (CharSequence)obj;
            else if (obj instanceof Character) {
                ret.append((char)(Character)obj);
                return;
            }
            else
                seg = String.valueOf(obj);
        }

        ret.append(seg);
    }
    
    /**
     * Rejects a null receiver through Checks before wrapping it; bufferSource below follows the
     * same pattern for the reading side.
     */
    static public final MessageAdapter bufferSink(BufferSink _this) {
		Checks.checkParameterNotNull(_this, "$this$buffer");
		return new MessageAdapter(_this);
	}
    
    static public final MessageSource bufferSource(BufferSource _this) {
		Checks.checkParameterNotNull(_this, "$this$buffer");
		return new MessageSource(_this);
	}
    
    /**
     * Writes the class name, an opening brace and the hex identity hash, or just null for a null
     * object. Anonymous classes have an empty simple name, so the fully qualified name is cut
     * after its last period: a.b.Outer$1 gives Outer$1.
     */
    static public void appendTypeAndHash(StringBuilder target, Object obj) {
    	if(obj == null) {
    		target.append("null");
    	}
    	else {
    		String simpleName = obj.getClass().getSimpleName();
    		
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
     * A null closeable does nothing. With no cause, a failure from close propagates, and an
     * IOException is rethrown unchecked through sneakyThrow. With a cause, any Throwable from
     * close is handed to D_2.a together with that cause instead of being thrown.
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
						D_2.a(cause, suppressed);
					}
				}
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}

	}
    
    /**
     * The PointsManager it returns is the value that throwIfFailure looks for.
     */
    static public final PointsManager toFailure(Throwable exception) {
		Checks.checkParameterNotNull(exception, "exception");
		return new PointsManager(exception);
	}
    
	/**
	 * Maps each of six protocol identifiers to its ProtocolVersion, compared through
	 * Checks.areEqual, so spdy/3.1 gives SPDY_3. Any other input ends in an IOException whose
	 * message names it.
	 */
	static public ProtocolVersion parseProtocol(String protocol) throws IOException {
		ProtocolVersion result = null;
		if (Checks.areEqual(protocol, "http/1.0")) {
			result = ProtocolVersion.HTTP_1_0;
		} else if (Checks.areEqual(protocol, "http/1.1")) {
			result = ProtocolVersion.HTTP_1_1;
		} else if (Checks.areEqual(protocol, "h2_prior_knowledge")) {
			result = ProtocolVersion.H2_PRIOR_KNOWLEDGE;
		} else if (Checks.areEqual(protocol, "h2")) {
			result = ProtocolVersion.HTTP_2;
		} else if (Checks.areEqual(protocol, "spdy/3.1")) {
			result = ProtocolVersion.SPDY_3;
		} else {
			if (!Checks.areEqual(protocol, "quic")) {
				throw new IOException("Unexpected protocol: ".concat(protocol));
			}
			result = ProtocolVersion.QUIC;
		}
		return result;
	}
    
    /**
     * True only when the error has a cause and a non-null message containing getsockname failed.
     * An error without a cause returns false whatever its message says.
     */
    static public final boolean isGetsockNameError(AssertionError error) {
		boolean result;
		Logger logger = ActivityRef.logger;
		
		if(error.getCause() != null) {
			String message = error.getMessage();
			
			if(message != null) {
				if(StringUtil.contains(message, "getsockname failed")) {
	                result = true;
	                return result;
	            }
			}
		}
		
        result = false;
        return result;
	}
	
	/**
	 * Clears slots from from inclusive up to to exclusive, so from 2 and to 5 clears indices 2, 3
	 * and 4. When from is at least to, nothing changes. An index outside the array throws, after
	 * the earlier slots are already cleared.
	 */
	static public final void nullOutRange(Object[] array, int from, int to) {
		Checks.checkParameterNotNull(array, "<this>");
		int i = from;
		for (int end = to; i < end; ++i) {
			array[i] = null;
		}

	}
	
	/**
	 * The same SocketTransport built from the socket is passed to the OutputStreamSink and then
	 * wraps it through sink. socketSource mirrors this with the input stream. Both throw
	 * IOException if the socket cannot supply its stream.
	 */
	static public final BufferSink socketSink(Socket socket) throws IOException {
		Logger logger = ActivityRef.logger;
		Checks.checkParameterNotNull(socket, "$this$sink");
		Transport socketTimeout = new SocketTransport(socket);
		OutputStream oStream = socket.getOutputStream();
		Checks.checkValueNotNull(oStream, "getOutputStream()");
		return socketTimeout.sink(new OutputStreamSink(oStream, socketTimeout, 1));
	}
	
	static public final BufferSource socketSource(Socket socket) throws IOException {
		Logger logger = ActivityRef.logger;
		Checks.checkParameterNotNull(socket, "$this$source");
		Transport socketTimeout = new SocketTransport(socket);
		InputStream iStream = socket.getInputStream();
		Checks.checkValueNotNull(iStream, "getInputStream()");
		return socketTimeout.source(new RoundOutlineProvider(iStream, socketTimeout, 1));

	}
	
	/**
	 * Any value that is not a PointsManager, null included, returns normally. A PointsManager has
	 * its stored exception rethrown unchanged, whether checked or not.
	 */
	static public final void throwIfFailure(Object value) {
		if (value instanceof PointsManager) {
			throw sneakyThrow(((PointsManager) value).exception);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so a checked exception leaves without a throws
		// clause. The RuntimeException return type is never produced, but it lets callers write
		// throw sneakyThrow(e) so the compiler sees the path end.
		throw (T) thrown;
	}
}
