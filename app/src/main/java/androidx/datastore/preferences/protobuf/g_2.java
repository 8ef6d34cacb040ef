package androidx.datastore.preferences.protobuf;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.loader.LoaderViewModel;

/**
 * Kind 1: the ViewModel factory that makes LoaderViewModel.
 */
public final class g_2 implements ViewModelProvider.Factory {
    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        switch (kind) {
            case 1:
                return (T) new LoaderViewModel();
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
