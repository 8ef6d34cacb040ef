/*
 * Checks LoaderManagers.create on a real activity lifecycle: the text the manager prints, an empty
 * dump, and a view model that lasts exactly as long as its activity.
 */
package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import androidx.appcompat.app.AppCompatActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoaderManagersTest {
    @Test
    public void managerForAnActivityPrintsItsOwnerAndIsClearedWithIt() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        LoaderManagerImpl manager = LoaderManagers.create(activity);

        // Expected form is LoaderManager{<manager identity hash in hex> in
        // AppCompatActivity{<activity identity hash in hex>}}.
        assertEquals("LoaderManager{" + Integer.toHexString(System.identityHashCode(manager)) + " in AppCompatActivity{"
                + Integer.toHexString(System.identityHashCode(activity)) + "}}", manager.toString());
        StringWriter dump = new StringWriter();
        manager.dump("  ", new PrintWriter(dump));
        // With no loaders registered, dump writes nothing at all, not even the prefix.
        assertEquals("", dump.toString());
        // A second create for the same live activity gets the same viewModel, so loader state is
        // kept per activity.
        assertSame(manager.viewModel, LoaderManagers.create(activity).viewModel);

        controller.pause().stop().destroy();
        // After destroy, the old view model is dropped and a fresh create gets a new one.
        assertNotSame(manager.viewModel, LoaderManagers.create(activity).viewModel);
    }
}
