/*
 * Click handler that ServerViewHolder attaches to its row and connect button. It reports the
 * holder's current adapter position to a ResultCodeListener, whatever the kind.
 */
package server;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.ResultCodeListener;

public final class HolderClickListener implements View.OnClickListener {
    public final ServerViewHolder holder;
    public final ResultCodeListener listener;

    public final int kind;

    public HolderClickListener(ServerViewHolder serverViewHolder, ResultCodeListener listener, int kind) {
        this.kind = kind;
        this.holder = serverViewHolder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        final RecyclerView.ViewHolder holder = this.holder;
        final ResultCodeListener listener = this.listener;
        switch (kind) {
            case 0:
            default:
                // A null listener makes clicks do nothing.
                if (listener != null) {
                    // The position is read at click time, so it stays correct after items move.
                    // NO_POSITION, such as for a holder that is not bound, suppresses the
                    // callback.
                    final int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        listener.onResultCode(adapterPosition);
                    }
                }
        }
    }
}
