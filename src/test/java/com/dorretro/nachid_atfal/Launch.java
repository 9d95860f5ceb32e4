/*
 * Launches MainActivity under Robolectric and prints what it shows rather than asserting anything.
 * It idles the main looper so the start screen's transaction is committed. Then it prints the
 * shown fragment's class, whether the window has the full-screen flag, and the view tree under the
 * container.
 */
package com.dorretro.nachid_atfal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorretro.nachid_atfal.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric, its host here, and prints what the start screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getClass().getSimpleName() + ", full screen: "
                + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
        print(activity.findViewById(R.id.container), "");
    }

    private static void print(View view, String indent) {
        // Button extends TextView, so button labels print in quotes too.
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            // Walks the tree depth first, indenting each level two more spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
