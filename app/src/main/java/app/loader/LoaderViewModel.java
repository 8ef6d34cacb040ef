package app.loader;

import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.ViewModel;

import java.util.Objects;

public final class LoaderViewModel extends ViewModel {

  /**
   * Factory that LoaderManagerImpl passes to ViewModelProvider so the store can build this model.
   */
  public static final LoaderViewModelFactory FACTORY = new LoaderViewModelFactory(1);
  public final SparseArrayCompat loaders = new SparseArrayCompat();

  @Override
  public final void onCleared() {
    SparseArrayCompat k = loaders;
    int size = k.size();
    if (size > 0) {
      Objects.requireNonNull(k.valueAt(0));
      throw null;
    }
    k.clear();
  }
}
