/*
 * Tests that CursorFilter gives its adapter the cursor returned by the filter query provider only
 * when that cursor is new and not null. The provider returns whatever the answer field holds at
 * that moment, and a DataSetObserver counts change notices. filterAndWait blocks until the
 * listener hears that a run has ended, since the filtering itself runs off the calling thread.
 */
package search;

import static com.elvalin.mobilesecurity.vpn.AppTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CursorFilterTest {
    private Cursor answer;

    private void filterAndWait(CursorFilter filter) {
        AtomicInteger done = new AtomicInteger();
        // A fresh counter is made on each call, so reaching 1 means that this run has published
        // its result.
        filter.filter("fr", count -> done.incrementAndGet());
        waitFor(() -> done.get() == 1);
    }

    @Test
    public void publishesANewCursorAndIgnoresTheSameOneOrNone() {
        CursorAdapter adapter = new CursorAdapter(RuntimeEnvironment.getApplication(), null, 0) {
            @Override public View newView(Context c, Cursor cursor, ViewGroup parent) { return new View(c); }
            @Override public void bindView(View view, Context c, Cursor cursor) { }
        };
        adapter.setFilterQueryProvider(query -> answer);
        AtomicInteger changes = new AtomicInteger();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { changes.incrementAndGet(); }
        });
        CursorFilter filter = new CursorFilter(adapter);
        MatrixCursor rows = new MatrixCursor(new String[] {"_id"});
        answer = rows;

        // First run: the provider returns the new rows cursor, so the adapter takes it and reports
        // one change.
        filterAndWait(filter);
        assertSame(rows, adapter.getCursor());
        assertEquals(1, changes.get());

        // Same cursor again, then no cursor: neither replaces rows, and no further change is
        // reported; handing the adapter null would have closed rows.
        filterAndWait(filter);
        answer = null;
        filterAndWait(filter);
        assertSame(rows, adapter.getCursor());
        assertFalse(rows.isClosed());
        assertEquals(1, changes.get());
    }
}
