/*
 * ArrayAdapter for the free server list, in which at most one server is marked connected. getView
 * marks as connected the row whose position matches the saved "FREE_SERVER" preference.
 * toggleServer changes that selection and saves it. On connect it also clears "PAID_SERVER", opens
 * MainActivity with the chosen server's name and finishes the list screen.
 */
package server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elvalin.mobilesecurity.vpn.ListServerActivity;
import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.R;
import com.elvalin.mobilesecurity.vpn.models.ServerModel;

import java.util.ArrayList;
import java.util.List;

import app.auth.AppPreferences;
import app.auth.ServerListCallback;

public final class ServerAdapter extends ArrayAdapter<ServerModel> {
    public final Context context;
    public final List<ServerModel> servers;
    public final ServerListCallback listener;
    /**
     * Position of the connected server, or -1 when none; it is saved as "FREE_SERVER".
     */
    public int selectedPosition = -1;

    public ServerAdapter(Context context, ArrayList<ServerModel> arrayList, ServerListCallback listener) {
        super(context, 0, arrayList);
        this.context = context;
        this.servers = arrayList;
        this.listener = listener;
    }

    /**
     * Example: with servers A, B, C and A connected, toggleServer(1) clears A and C, sets
     * selectedPosition to 1, flips B on and saves 1. Toggling B again flips it off and saves -1.
     */
    public final void toggleServer(int position) {
        ServerModel server = servers.get(position);
        for (int index = 0; index < servers.size(); index++) {
            if (index != position) {
                servers.get(index).setConnected(false);
            } else {
                selectedPosition = index;
            }
        }
        server.setConnected(!server.isConnected());

        if (!server.isConnected()) {
            selectedPosition = -1;

        } else {
            // The callback is cast to ListServerActivity. The name sent is read from its
            // freeServers list at its freeServerAdapter's selectedPosition.
            final ListServerActivity listener = (ListServerActivity) this.listener;
            AppPreferences.getInstance2(listener.getApplicationContext());
            // Clearing "PAID_SERVER" and refreshing the premium list unmarks any paid server, so
            // one selection holds across both lists.
            AppPreferences.editor.putInt("PAID_SERVER", -1).commit();
            listener.premiumServerAdapter.notifyDataSetChanged();
            Intent intent = new Intent(listener, MainActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("Server name", ((ServerModel) listener.freeServers.get(listener.freeServerAdapter.selectedPosition)).getName());
            intent.putExtras(bundle);
            listener.startActivity(intent);
            listener.finish();
        }
        // finish() only requests closing, so this still runs on connect. Both the chosen index and
        // -1 are saved here.
        AppPreferences.getInstance2(context);
        AppPreferences.editor.putInt("FREE_SERVER", selectedPosition).commit();
        notifyDataSetChanged();
    }

    @Override
    public final ServerModel getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final ServerModel server = super.getItem(position);
        final ServerRowHolder holder;
        // A freshly inflated row stores its child lookups in a ServerRowHolder tag, and recycled
        // rows reuse that tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_server, parent, false);

            holder = new ServerRowHolder();
            holder.nameView = convertView.findViewById(R.id.working_server_name);
            holder.locationView = convertView.findViewById(R.id.working_server_location);
            holder.connectButton = convertView.findViewById(R.id.connect_button);
            holder.rowView = convertView.findViewById(R.id.server_element);
            convertView.setTag(holder);

        } else {
            holder = (ServerRowHolder) convertView.getTag();
        }

        holder.nameView.setText(server.getName());
        holder.locationView.setText(server.getLocation());
        AppPreferences.getInstance2(context);
        // Connected state is rebuilt from the saved preference on every bind, overwriting the flag
        // the model held.
        server.setConnected(position == AppPreferences.prefs.getInt("FREE_SERVER", -1));

        int textResId;
        if (server.isConnected()) {
            textResId = R.string.connected_text;
        } else {
            textResId = R.string.connect_text;
        }
        holder.connectButton.setText(textResId);

        // Listeners are replaced on each bind so a recycled view acts on its current position.
        holder.rowView.setOnClickListener(new AdapterClickListener(this, position, 0));
        holder.connectButton.setOnClickListener(new AdapterClickListener(this, position, 1));
        return convertView;
    }
}
