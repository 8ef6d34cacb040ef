package app.loader;

import androidx.activity.d_2;
import androidx.collection.SparseArrayCompat;
import androidx.datastore.preferences.protobuf.g_2;
import androidx.lifecycle.ViewModel;

public final class LoaderViewModel extends ViewModel {

  /**
   * Factory that LoaderManagerImpl passes to ViewModelProvider so the store can build this model.
   */
  public static final g_2 FACTORY = new g_2(1);
  public final SparseArrayCompat loaders = new SparseArrayCompat();

  @Override
  public final void onCleared() {
    SparseArrayCompat k = loaders;
    int size = k.size();
    if (size > 0) {
      d_2.u(k.valueAt(0));
      throw null;
    }
    k.clear();
  }
}
