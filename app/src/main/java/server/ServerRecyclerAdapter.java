/*
 * RecyclerView adapter for the paid server list. Its rows use the same item_server layout as
 * ServerAdapter. A row shows as connected when its position matches the saved "PAID_SERVER"
 * preference. Clicks are not handled here: each ServerViewHolder reports its position to the
 * listener given at construction.
 */
package server;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalin.mobilesecurity.vpn.R;
import com.elvalin.mobilesecurity.vpn.models.ServerModel;

import java.util.ArrayList;

import app.auth.AppPreferences;
import app.auth.ResultCodeListener;
import callbacks.ProductDetailsListener;

public final class ServerRecyclerAdapter extends RecyclerView.Adapter {
    public final ArrayList<ServerModel> servers;

    public int selectedPosition = -1;
    public final Context context;
    public final ResultCodeListener listener;

    @Override
    public final int getItemCount() {
        return this.servers.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServerViewHolder viewHolder = (ServerViewHolder) holder;
        ServerModel server = this.servers.get(position);

        viewHolder.nameView.setText(server.getName());
        String location = server.getLocation();
        viewHolder.locationView.setText(location);

        // getInstance2 is called first because the static prefs field is read right after it.
        AppPreferences.getInstance2(context);
        // A missing preference defaults to -1, which matches no position, so no row is connected.
        server.setConnected(position == AppPreferences.prefs.getInt("PAID_SERVER", -1));

        int textResId = server.isConnected() ? R.string.connected_text : R.string.connect_text;
        viewHolder.connectButton.setText(textResId);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false);
        return new ServerViewHolder(view, listener);
    }

    /**
     * The ProductDetailsListener is kept as the ResultCodeListener that every created holder
     * reports clicks to.
     */
    public ServerRecyclerAdapter(ArrayList<ServerModel> servers, Context context, ProductDetailsListener listener) {
        this.servers = servers;
        this.context = context;
        this.listener = listener;
    }
}
