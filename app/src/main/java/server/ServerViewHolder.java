/*
 * Holds the name, location and connect-button views of one paid-server row, and wires both the row
 * and its button to report clicks through HolderClickListener.
 */
package server;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalin.mobilesecurity.vpn.R;

import app.auth.ResultCodeListener;

public final class ServerViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView locationView;
    public final Button connectButton;

    public ServerViewHolder(final View view, ResultCodeListener listener) {
        super(view);
        this.nameView = view.findViewById(R.id.working_server_name);
        this.locationView = view.findViewById(R.id.working_server_location);
        this.connectButton = view.findViewById(R.id.connect_button);

        // The row and the button behave the same. The listener reads the adapter position at click
        // time, so binding needs no per-position setup.
        view.setOnClickListener(new HolderClickListener(this, listener, 0));
        this.connectButton.setOnClickListener(new HolderClickListener(this, listener, 1));
    }
}
