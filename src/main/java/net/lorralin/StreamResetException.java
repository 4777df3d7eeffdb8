package net.lorralin;

import java.io.IOException;

public final class StreamResetException extends IOException {
   public final int errorCode;

   public StreamResetException(int errorCode) {
      super("stream was reset: " + errorCode);
      this.errorCode = errorCode;
   }
}
