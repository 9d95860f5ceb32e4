package com.dorretro.nachid_atfal.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorretro.nachid_atfal.R;
import com.dorretro.nachid_atfal.fragments.Entree;
import com.dorretro.nachid_atfal.fragments.PlayerFragment;

/**
 * The launcher activity. It shows the start screen, then the player screen, in one container.
 * Results of activities that a fragment starts reach that fragment through FragmentActivity.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Set by PlayerFragment: 0 when its timer list opens, 1 once a timer was chosen.
     */
    public int TIMER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gotoFragment(PlayerFragment.ENTREE);
    }

    /**
     * Shows the start screen for PlayerFragment.ENTREE (0), otherwise the player screen.
     */
    public void gotoFragment(int fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment == PlayerFragment.ENTREE ? new Entree() : new PlayerFragment())
                .commit();
    }

    public void backFragment(int fragment) {
        gotoFragment(fragment);
    }

    public void exitByBackKey() {
        finish();
    }
}
