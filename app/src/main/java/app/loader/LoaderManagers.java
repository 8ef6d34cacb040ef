package app.loader;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.t_2;

public abstract class LoaderManagers {

  public static LoaderManagerImpl create(t_2 owner) {
    // The owner must also be a ViewModelStoreOwner, or this cast throws ClassCastException.
    return new LoaderManagerImpl(owner, ((ViewModelStoreOwner)owner).getViewModelStore());
  }
}
