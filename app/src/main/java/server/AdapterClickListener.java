/*
 * Click handler that ServerAdapter attaches to each list row and its connect button. It carries
 * the row position, and both kinds toggle that server and refresh the list.
 */
package server;

import android.view.View;

public final class AdapterClickListener implements View.OnClickListener {
    public final ServerAdapter adapter;
    public final int position;

    public final int kind;

    /**
     * The position is fixed when getView creates the listener, not read at click time.
     */
    public AdapterClickListener(ServerAdapter serverAdapter, int i, int kind) {
        this.kind = kind;
        this.adapter = serverAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(final View view) {
        int kind = this.kind;
        final int n = this.position;
        final ServerAdapter adapter = this.adapter;
        switch (kind) {
            case 0:
                adapter.toggleServer(n);
                adapter.notifyDataSetChanged();
                return;
            default:
                adapter.toggleServer(n);
                adapter.notifyDataSetChanged();
                return;
        }
    }
}
