/*
 * Creates ViewModel instances for ViewModelProvider, and only kind 1 is supported.
 */
package app.loader;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Kind 1: the ViewModel factory that makes LoaderViewModel.
 */
public final class LoaderViewModelFactory implements ViewModelProvider.Factory {
    public final int kind;

    public LoaderViewModelFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        switch (kind) {
            case 1:
                // modelClass is ignored and the cast is unchecked. A request for an unrelated
                // class gets a LoaderViewModel anyway, and the mismatch only appears later as a
                // ClassCastException.
                return (T) new LoaderViewModel();
            default:
                // Any other kind fails when the model is created.
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
