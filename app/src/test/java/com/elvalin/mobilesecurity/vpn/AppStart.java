/*
 * Not a check but a runnable probe. It starts MainActivity with the package's launcher intent
 * while AppTestBase's state and server are in place, then prints the screen's class name and every
 * visible non-empty TextView in the window's view tree.
 */
package com.elvalin.mobilesecurity.vpn;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its launcher does, with the server stand-in up, and prints what the main screen shows. */
public class AppStart extends AppTestBase {
    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so MainActivity receives the same action and
        // category the launcher would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An INVISIBLE or GONE view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print as "text"; the rest print their resource entry name.
            String name = view.getId() == View.NO_ID ? "text" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in layout order, so the output follows the view
            // tree top to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
