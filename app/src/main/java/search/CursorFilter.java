/*
 * Runs a CursorAdapter's query off the UI thread and hands the resulting cursor back to that
 * adapter. performFiltering runs the query on the Filter worker thread and wraps the cursor in
 * FilterResults. publishResults then swaps it into the adapter on the UI thread.
 */
package search;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

public final class CursorFilter extends Filter {
    public final CursorAdapter adapter;

    public CursorFilter(CursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final CharSequence convertResultToString(Object obj) {
        // The result objects passed here are the cursors produced by performFiltering.
        Cursor cursor = (Cursor) obj;
        return adapter.convertToString(cursor);
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        CursorAdapter adapter = this.adapter;
        String str;
        // A null constraint becomes an empty string, so the adapter's query is never given null
        // text.
        if (charSequence == null) {
            str = "";
        } else {
            str = charSequence.toString();
        }
        Cursor cursor;
        try {
            Cursor result = adapter.runQueryOnBackgroundThread(str);
            if (result != null) {
                // Runs the query here, on the filter thread
                result.getCount();
                cursor = result;
            } else {
                cursor = null;
            }
        } catch (RuntimeException e) {
            Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
            cursor = null;
        }

        Filter.FilterResults filterResults = new FilterResults();

        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            // A count of 0 with null values tells publishResults to leave the adapter's current
            // cursor in place.
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        Cursor current = adapter.getCursor();
        // The swap is skipped when there is no result or it is the cursor already shown, so a
        // failed query leaves the old rows visible.
        if (filterResults.values != null && filterResults.values != current) {
            Cursor cursor = (Cursor) filterResults.values;
            adapter.changeCursor(cursor);
        }
    }
}
