/*
 * Looks up Throwable's public addSuppressed(Throwable) once, when the class is first initialised,
 * and keeps it in a static field so callers can invoke it by reflection. The field stays null when
 * no matching method is found.
 */
package app.suppress;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class SuppressionMethods {
  public static final Method addSuppressedMethod;

  static {
    Method method;
    Object obj;
    Method[] throwableMethods = Throwable.class.getMethods();
    Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
    int length = throwableMethods.length;
    int i3 = 0;
    while (true) {
      // Running past the last method leaves method null, which ThrowableSuppressor treats as
      // nothing to call.
      if (i3 >= length) {
        method = null;
        break;
      }
      method = throwableMethods[i3];
      boolean z = false;
      // A candidate matches only when it is named addSuppressed and takes exactly one parameter
      // whose type is Throwable itself; other parameter lists give obj null or another class and
      // are skipped.
      if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
        if (parameterTypes.length == 1) {
          obj = parameterTypes[0];
        } else {
          obj = null;
        }
        if (Intrinsics.areEqual(obj, Throwable.class)) {
          z = true;
        }
      }
      if (z) {
        break;
      } else {
        i3++;
      }
    }
    addSuppressedMethod = method;

    int length2 = throwableMethods.length;
    int i4 = 0;
    while (true) {
      if (i4 >= length2) {
        break;
      } else if (Intrinsics.areEqual(throwableMethods[i4].getName(), "getSuppressed")) {
        break;
      } else {
        i4++;
      }
    }
  }
}
