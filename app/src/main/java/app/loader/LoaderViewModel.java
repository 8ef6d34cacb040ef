package app.loader;

import androidx.activity.d_2;
import androidx.datastore.preferences.protobuf.g_2;
import androidx.lifecycle.ViewModel;

import collection.KeyedArray;

public final class LoaderViewModel extends ViewModel {

  /**
   * Factory that LoaderManagerImpl passes to ModelProvider so the store can build this model.
   */
  public static final g_2 FACTORY = new g_2(1);
  public final KeyedArray loaders = new KeyedArray();

  @Override
  public final void b() {
    KeyedArray k = loaders;
    int size = k.size;
    if (size > 0) {
      d_2.u(k.values[0]);
      throw null;
    }
    Object[] mObjects = k.values;
    for (int i = 0;i < size;i++) {
      mObjects[i] = null;
    }
    k.size = 0;
  }
}
