/*
 * Starts a local ParkServer, points the app at it through the lxpark.server system property and
 * builds MainActivity under Robolectric. It then runs the main looper for three seconds and prints
 * the text of every visible, non-empty TextView before stopping the server.
 */
package com.prirazo.lxpark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirazo.lxpark.server.ParkServer;
import com.prirazo.lxpark.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start: runs the app in its host, Robolectric, against the server stand-in. Started by the README's
 * start command (mvn -q test -Dtest=Launch); the normal test run doesn't pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        ParkServer server = ParkServer.start("127.0.0.1", 0);
        // Set before MainActivity is built, so anything the activity reads while it is being set
        // up already sees this address.
        System.setProperty("lxpark.server", server.baseUrl());
        System.out.println("server stand-in at " + server.baseUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's main looper runs only when told to. idleFor moves its clock on three
        // seconds and runs every task due in that span, so posted work and request callbacks can
        // fill the screen before its text is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        StringBuilder text = new StringBuilder();
        // The walk starts at the window's decor view, so text from the whole window is collected,
        // not just the content layout.
        visibleText(main.getWindow().getDecorView(), text);
        System.out.println("MainActivity shows:\n" + text);
        server.stop();
    }

    /**
     * Depth-first walk in child order that appends one indented line per TextView with text. A
     * view that is not VISIBLE ends the walk for its whole subtree, so a GONE or INVISIBLE
     * container hides all its children even if they are VISIBLE themselves.
     */
    private static void visibleText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleText(group.getChildAt(i), out);
            }
        }
    }
}
