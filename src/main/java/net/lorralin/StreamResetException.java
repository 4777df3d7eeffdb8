package net.lorralin;

import java.io.IOException;

public final class StreamResetException extends IOException {
   public final int errorCode;

   public StreamResetException(int errorCode) {
      // describe runs before errorCode is stored because super must come first.
      super("stream was reset: ".concat(describe(errorCode)));
      this.errorCode = errorCode;
   }

   // Checks the error code before it is turned into text for the message.
   private static String describe(int errorCode) {
      com.google.android.gms.internal.measurement.a_2.n(errorCode, "errorCode");
      return R.a_2.A(errorCode);
   }
}
