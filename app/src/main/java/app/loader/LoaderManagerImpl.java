/*
 * Ties a lifecycle owner to a LoaderViewModel held in a ViewModelStore, so loader state lives in
 * the store rather than in the manager. The constructor gets the model through ViewModelProvider
 * with the model's shared factory, so managers built on the same store reach the same model and
 * its loader table. dump prints that table for diagnostics, and toString gives a short identity
 * string naming the owner's class and both identity hashes.
 */
package app.loader;

import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.io.PrintWriter;
import java.util.Objects;

public final class LoaderManagerImpl extends LoaderManagers {
  public final LifecycleOwner owner;
  public final LoaderViewModel viewModel;

  public LoaderManagerImpl(LifecycleOwner lifecycleOwner, ViewModelStore store) {
    owner = lifecycleOwner;
    viewModel = new ViewModelProvider(store, LoaderViewModel.FACTORY).get(LoaderViewModel.class);
  }

  /**
   * Writes the "Loaders:" header, prefixed by str, only when the model holds at least one loader.
   */
  public final void dump(String str, PrintWriter printWriter) {
    SparseArrayCompat k = viewModel.loaders;
    if (k.size() > 0) {
      printWriter.print(str);
      printWriter.println("Loaders:");
      if (k.size() > 0) {
        Objects.requireNonNull(k.valueAt(0));
        printWriter.print(str);
        printWriter.print("  #");
        printWriter.print(k.keyAt(0));
        printWriter.print(": ");
        throw null;
      }
    }
  }

  @Override
  public final String toString() {
    String simpleName;
    // For an owner of class MainActivity this builds e.g. "LoaderManager{1a2b in
    // MainActivity{3c4d}}"; with a null owner the result is "LoaderManager{1a2b in null}}".
    StringBuilder sb = new StringBuilder(128);
    sb.append("LoaderManager{");
    sb.append(Integer.toHexString(System.identityHashCode(this)));
    sb.append(" in ");
    LifecycleOwner lifecycleOwner = owner;
    if (lifecycleOwner == null) {
      simpleName = "null";
    } else {
      Class<?> cls = lifecycleOwner.getClass();
      String simpleName2 = cls.getSimpleName();
      // Anonymous classes have an empty simple name, so the full binary name is used, cut after
      // its last dot; e.g. "com.x.Main$1" becomes "Main$1".
      if (simpleName2.length() <= 0) {
        simpleName2 = cls.getName();
        int lastIndexOf = simpleName2.lastIndexOf('.');
        if (lastIndexOf > 0) {
          simpleName2 = simpleName2.substring(lastIndexOf + 1);
        }
      }
      sb.append(simpleName2);
      sb.append('{');
      simpleName = Integer.toHexString(System.identityHashCode(lifecycleOwner));
    }
    return sb.append(simpleName).append("}}").toString();
  }
}
