// Stand-in for the ad service's AdListener: only the member that this app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a shown interstitial is closed by its viewer. */
    public void onAdClosed() {
    }
}
