package net.lorralin;

import java.io.IOException;

public final class StreamResetException extends IOException {
   public final int errorCode;

   public StreamResetException(int errorCode) {
      // describe runs before errorCode is stored because super must come first.
      super("stream was reset: ".concat(describe(errorCode)));
      this.errorCode = errorCode;
   }

   // Turns the error code into text for the message.
   private static String describe(int errorCode) {
      return String.valueOf(errorCode);
   }
}
