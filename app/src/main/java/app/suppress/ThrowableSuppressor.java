/*
 * Attaches one throwable to another as suppressed, using the method found by SuppressionMethods,
 * and supplies a fallback random source.
 */
package app.suppress;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public class ThrowableSuppressor {

  public void addSuppressed(Throwable cause, Throwable exception) {
    try {
      Intrinsics.checkNotNullParameter(cause, "cause");
      Intrinsics.checkNotNullParameter(exception, "exception");
      Method method = SuppressionMethods.addSuppressedMethod;
      // When the lookup found no method, the call does nothing.
      if (method != null) {
        method.invoke(cause, exception);
      }
    } catch (Throwable th) {
      // A null argument or a reflective failure, such as an InvocationTargetException, is rethrown
      // unchanged without a throws clause; the next line is never reached and only ends the block
      // for the language's flow checks.
      rethrowUnchecked(th);
      throw new RuntimeException();
    }
  }

  public Random createStrategy() {
    return new FallbackThreadLocalRandom();
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> T rethrowUnchecked(Throwable exception) throws T {
    throw (T) exception;
  }
}
