package app.util;

import android.util.Log;

import java.io.Writer;

/**
 * A {@link Writer} that wraps a StringBuilder and outputs to the {@link android.util.Log} framework. Only
 * mainly useful for debugging.
 *
 */
public final class LogWriter extends Writer {
    public final String tag;
    public final StringBuilder buffer = new StringBuilder(128);

    /**
     * Create a new {@link Writer} instance that will write to the log at the DEBUG level using the tag
     * "FragmentManager".
     */
    public LogWriter() {
        this.tag = "FragmentManager";
    }

    /**
     * Logs the buffered text as one DEBUG line, then empties the buffer. An empty buffer logs
     * nothing, so repeated flushes are harmless.
     */
    public void flushBuffer() {
        StringBuilder buffer = this.buffer;
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void close() {
        flushBuffer();
    }

    @Override
    public void flush() {
        flushBuffer();
    }

    @Override
    public void write(char[] chars, int offset, int length) {
        for (int i = 0; i < length; i++) {
            char c = chars[offset + i];
            // A newline ends the current log line and is never appended itself. Text without a
            // trailing newline waits in the buffer until flush or close.
            if (c == '\n') {
                flushBuffer();
            } else {
                buffer.append(c);
            }
        }
    }

}
