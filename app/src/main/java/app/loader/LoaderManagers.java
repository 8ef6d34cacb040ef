/*
 * Builds a LoaderManagerImpl whose model lives in the owner's own ViewModelStore; an owner that is
 * not a ViewModelStoreOwner fails the cast with ClassCastException.
 */
package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

public abstract class LoaderManagers {

  public static LoaderManagerImpl create(LifecycleOwner owner) {
    return new LoaderManagerImpl(owner, ((ViewModelStoreOwner)owner).getViewModelStore());
  }
}
