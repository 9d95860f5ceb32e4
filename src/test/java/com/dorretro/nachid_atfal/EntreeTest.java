/*
 * Tests the start screen that MainActivity shows at launch under Robolectric, with a fresh
 * activity for each test. Fragment transactions, toasts and started activities take effect only
 * once shown() or click() idles the main looper. The checks cover the full-screen flag, the banner
 * and the Enter label. They also check that rate and more-apps try the market link, then the https
 * page, then show a toast, that share sends the https link through a chooser, and that quit
 * finishes the activity.
 */
package com.dorretro.nachid_atfal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Button;

import com.dorretro.nachid_atfal.activities.MainActivity;
import com.dorretro.nachid_atfal.fragments.Entree;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start screen's jobs, from MainActivity as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class EntreeTest {
    /**
     * Common prefix of the https store links; the market links use the market: scheme instead.
     */
    private static final String STORE = "https://play.google.com/store/apps/";
    private MainActivity activity;

    @Before
    public void start() {
        // setupActivity runs create, start and resume, so onCreate has already committed the start
        // screen.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private Object shown() {
        // commit() only schedules the transaction, so the main looper must be idled before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(int id) {
        ((Button) activity.findViewById(id)).performClick();
        // Idling lets whatever the click posted, such as a transaction, toast or started activity,
        // happen before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsFullScreenOnEntreeWithBanner() {
        assertTrue(shown() instanceof Entree);
        // A nonzero result of the mask means the window carries the full-screen flag.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals("Enter", ((Button) activity.findViewById(R.id.enterbutton)).getText().toString());
    }

    /** The store link first, the https page when nothing takes it, then a toast. */
    private void opensStore(int button, String market, String https) {
        // With checkActivities on, starting an intent that nothing resolves throws instead of
        // being recorded, so the first click, with neither link resolvable, must end in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(button);
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
        // With only the https intent resolvable, the second click starts the https page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(https)), new ResolveInfo());
        click(button);
        assertEquals(https, shadowOf(activity).getNextStartedActivity().getDataString());
        // Once both resolve, the market link wins, so it is the one tried first.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(market)), new ResolveInfo());
        click(button);
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateOpensTheAppsStorePage() {
        // Rate uses the app's own package id in both links.
        opensStore(R.id.rateappbutton, "market://details?id=com.dorretro.nachid_atfal",
                STORE + "details?id=com.dorretro.nachid_atfal");
    }

    @Test
    public void moreAppsOpensTheDevelopersStorePage() {
        opensStore(R.id.moreappbutton, "market://developer?id=dorretro", STORE + "developer?id=dorretro");
    }

    @Test
    public void shareOffersTheHttpsLink() {
        click(R.id.buttonShareApp);
        // Share is expected to start a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(STORE + "details?id=com.dorretro.nachid_atfal", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitClosesTheApp() {
        click(R.id.buttonQuit);
        assertTrue(activity.isFinishing());
        // Null means quit started nothing on its way to finishing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
