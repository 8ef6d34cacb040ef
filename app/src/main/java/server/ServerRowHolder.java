/*
 * Caches one item_server row's child views so ServerAdapter.getView skips repeated findViewById
 * lookups.
 */
package server;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class ServerRowHolder {
    public TextView nameView;
    public TextView locationView;
    public Button connectButton;
    public View rowView;
}
