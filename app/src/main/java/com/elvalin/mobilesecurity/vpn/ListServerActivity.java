/*
 * Lists premium and free VPN servers, each list built from three hard-coded ServerModel entries,
 * and records the chosen premium server in AppPreferences. Premium entries use a RecyclerView with
 * ServerRecyclerAdapter; free entries use a ListView with ServerAdapter. onResultCode, from
 * ResultCodeListener, toggles a premium entry by position and stores the choice under PAID_SERVER
 * while clearing FREE_SERVER. The premium promotion box is visible only when no license is active,
 * and it opens a dialog through ServerDialogClickListener.
 */
package com.elvalin.mobilesecurity.vpn;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBar;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalin.mobilesecurity.vpn.models.ServerModel;

import ui.IndexedClickListener;

import java.util.ArrayList;

import callbacks.ProductDetailsListener;

import app.license.ServerDialogClickListener;

import server.ServerAdapter;
import server.ServerRecyclerAdapter;

import app.auth.AppPreferences;
import app.auth.ResultCodeListener;
import app.auth.ServerListCallback;

public class ListServerActivity extends AppCompatActivity implements ResultCodeListener, ServerListCallback {
    public AlertDialog premiumDialog;
    public final ArrayList premiumServers = new ArrayList<>();
    public ServerRecyclerAdapter premiumServerAdapter;
    public final ArrayList freeServers = new ArrayList<>();
    public ServerAdapter freeServerAdapter;
    public RecyclerView premiumServersList;
    public ListView freeServersList;

    /**
     * Does nothing without an active license. Otherwise it clears the stored free choice,
     * disconnects every other premium entry, toggles the given one, and stores its position, or -1
     * when toggled off, under PAID_SERVER. With three entries: passing 1 connects it and stores 1;
     * passing 1 again disconnects it and stores -1; then passing 2 connects 2 and stores 2. An
     * out-of-range position throws from models.get.
     */
    @Override
    public void onResultCode(int position) {
        if(AppPreferences.getInstance(getApplicationContext()).isLicenseActivated()) {
            // commit writes synchronously, so the cleared free choice is stored before the free
            // list is redrawn.
            AppPreferences.getInstance(getApplicationContext()).editor.putInt("FREE_SERVER", -1).commit();
            freeServerAdapter.notifyDataSetChanged();
            // PAID VALUES
            ServerRecyclerAdapter adapter = premiumServerAdapter;
            ArrayList<ServerModel> models = adapter.servers;
            ServerModel serverModel = models.get(position);
            for(int i = 0; i < models.size(); i++) {
                if(i != position) {
                    models.get(i).setConnected(false);
                } else adapter.selectedPosition = i;
            }
            serverModel.setConnected(!serverModel.isConnected());
            // Reset after the loop, because the loop always records the given position even when
            // the toggle turns it off.
            if(!serverModel.isConnected())
                adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
            AppPreferences.getInstance(adapter.context).editor.putInt("PAID_SERVER", adapter.selectedPosition).commit();
            premiumServerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_server);

        LinearLayout premiumBox = findViewById(R.id.premium_box);
        Toolbar toolbar = findViewById(R.id.list_servers_toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Premium servers
        premiumServersList = findViewById(R.id.premium_servers_list);

        premiumServers.add(new ServerModel("Burkina Faso", "BF Server", true, false));
        premiumServers.add(new ServerModel("Turkiye", "TR Server", true, false));
        premiumServers.add(new ServerModel("United States", "US Server", true, false));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        premiumServersList.setLayoutManager(layoutManager);

        premiumServerAdapter = new ServerRecyclerAdapter(premiumServers, this, new ProductDetailsListener(3, this));
        premiumServersList.setAdapter(premiumServerAdapter);
        // Free servers
        freeServersList = findViewById(R.id.free_servers_list);

        freeServers.add(new ServerModel("Mersin", "33 Server", false, false));
        freeServers.add(new ServerModel("Adana", "01 Server", false, false));
        freeServers.add(new ServerModel("Antalya", "07 Server", false, false));

        freeServerAdapter = new ServerAdapter(getApplicationContext(), freeServers, this);
        freeServersList.setAdapter(freeServerAdapter);
        // Evaluated once here, so activating a license while the screen stays open does not hide
        // the box until the activity is recreated.
        premiumBox.setVisibility(AppPreferences.getInstance(getApplicationContext()).isLicenseActivated() ? View.GONE : View.VISIBLE);
        toolbar.setNavigationOnClickListener(new IndexedClickListener(6, this));
        premiumBox.setOnClickListener(new ServerDialogClickListener(this, 0));
    }
}
