/*
 * Builds a fullscreen entry menu with a banner ad and five buttons (enter, rate, more apps, share,
 * exit), each paired with its own interstitial ad. A click shows that button's interstitial if it
 * has loaded; otherwise the button's action runs at once. When an interstitial closes, its
 * listener first loads a fresh ad into the same instance and then runs the action, so the action
 * follows the ad in both paths. All five interstitials start loading at the end of onCreateView,
 * after their listeners are attached. The rate and more-apps actions try a market: URI, then an
 * https page, and only show a toast when neither can be opened.
 */
package com.dorretro.nachid_atfal.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dorretro.nachid_atfal.R;
import com.dorretro.nachid_atfal.activities.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Navigation and exit go through the host, which is cast to MainActivity, so this fragment only
 * works inside that activity.
 */
public class Entree extends Fragment {
    Button enterbutton;
    Button rateappbutton;
    Button moreappbutton;
    Button shareapp;
    Button exitbutton;
    boolean exit;
    private View view;
    /**
     * Interstitials are paired one to one with buttons: mInterstitialAd with enter, 1 with rate, 2
     * with more apps, 3 with share and 4 with exit.
     */
    InterstitialAd mInterstitialAd;
    InterstitialAd mInterstitialAd1;
    InterstitialAd mInterstitialAd2;
    InterstitialAd mInterstitialAd3;
    InterstitialAd mInterstitialAd4;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public Entree() {
    }


    /**
     * Returns null until onCreateView has run, because the field is only assigned there.
     */
    public Button getEnterbutton() {
        return enterbutton;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set on the host activity's window, so fullscreen applies to the whole
        // activity, not just this fragment's view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.fragment_entree, container, false);
        // The banner uses a plain request, unlike the interstitial requests below.
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // All five use the same ad unit id but are separate instances, so each can be loaded,
        // shown and reloaded without affecting the others.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));//id de pub interstitiaelle
        mInterstitialAd1 = new InterstitialAd(getActivity());
        mInterstitialAd1.setAdUnitId(getString(R.string.interstitial_ad_unit_id));//id de pub interstitiaelle
        mInterstitialAd2 = new InterstitialAd(getActivity());
        mInterstitialAd2.setAdUnitId(getString(R.string.interstitial_ad_unit_id));//id de pub interstitiaelle
        mInterstitialAd3 = new InterstitialAd(getActivity());
        mInterstitialAd3.setAdUnitId(getString(R.string.interstitial_ad_unit_id));//id de pub interstitiaelle
        mInterstitialAd4 = new InterstitialAd(getActivity());
        mInterstitialAd4.setAdUnitId(getString(R.string.interstitial_ad_unit_id));//id de pub interstitiaelle

        enterbutton = (Button) view.findViewById(R.id.enterbutton);
        // Each button gets the same typeface from the app's assets folder.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KBZipaDeeDooDah.ttf");
        enterbutton.setTypeface(face);
        exitbutton = (Button) view.findViewById(R.id.buttonQuit);
        Typeface face1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KBZipaDeeDooDah.ttf");
        exitbutton.setTypeface(face1);
        rateappbutton = (Button) view.findViewById(R.id.rateappbutton);
        Typeface face2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KBZipaDeeDooDah.ttf");
        rateappbutton.setTypeface(face2);
        moreappbutton = (Button) view.findViewById(R.id.moreappbutton);
        Typeface face3 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KBZipaDeeDooDah.ttf");
        moreappbutton.setTypeface(face3);
        shareapp = (Button) view.findViewById(R.id.buttonShareApp);
        Typeface face4 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KBZipaDeeDooDah.ttf");
        shareapp.setTypeface(face4);

        // Reloading before navigating means the next click on this button can show an ad again;
        // gotoFragment(1) is the same call the click handler makes when no ad is ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                ((MainActivity) getActivity()).gotoFragment(1);
            }
        });
        // Rating runs only after the ad is dismissed, so the store does not open behind the
        // interstitial.
        mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial1();
                rateapp();
            }
        });
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial2();
                moreapps();
            }
        });
        mInterstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial3();
                shareapp();
            }
        });
        // Exit happens only after the ad closes; the reload request is still sent first.
        mInterstitialAd4.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial4();
                ((MainActivity) getActivity()).exitByBackKey();
            }
        });

        // Loads start only after every listener is set, so each ad's close event already has its
        // handler.
        requestNewInterstitial();
        requestNewInterstitial1();
        requestNewInterstitial2();
        requestNewInterstitial3();
        requestNewInterstitial4();

        enterbutton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isLoaded is false while a request is still pending or after it failed; in both
                // cases the user goes straight to the next screen instead of waiting.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    ((MainActivity) getActivity()).gotoFragment(1);
                }
            }
        });
        exitbutton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mInterstitialAd4.isLoaded()) {
                    mInterstitialAd4.show();

                } else {
                    ((MainActivity) getActivity()).exitByBackKey();
                }
            }
        });
        shareapp.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (mInterstitialAd3.isLoaded()) {
                    mInterstitialAd3.show();
                } else {
                    shareapp();
                }

            }

        });
        rateappbutton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    rateapp();
                }

            }

        });
        moreappbutton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (mInterstitialAd2.isLoaded()) {
                    mInterstitialAd2.show();
                } else {
                    moreapps();
                }

            }

        });


        return view;
    }


    /**
     * Turns only ActivityNotFoundException into a false result; any other exception from
     * startActivity is not caught here.
     */
    private boolean MyStartActivity(Intent aIntent) {
        boolean ret = true;
        try
        {
            startActivity(aIntent);
        }
        catch (ActivityNotFoundException e)
        {
            ret = false;
        }
        return ret;
    }
    /**
     * Builds a request with a test device entry and loads it into mInterstitialAd; the four
     * methods below do the same for their own instances.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
    private void requestNewInterstitial1() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd1.loadAd(adRequest);
    }

    private void requestNewInterstitial2() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd2.loadAd(adRequest);
    }

    private void requestNewInterstitial3() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd3.loadAd(adRequest);
    }

    private void requestNewInterstitial4() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd4.loadAd(adRequest);
    }

    public void rateapp() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);


        rateIntent.setData(Uri.parse(
                "market://details?id="+ getActivity().getString(R.string.app_link)));

        // The same intent is reused; only its data URI changes before the second attempt.
        boolean marketFound = MyStartActivity(rateIntent);
        if (!marketFound) {
            rateIntent.setData(Uri.parse(
                    "https://play.google.com/store/apps/details?id="+getActivity().getString(R.string.app_link)));
            // A false result here means no installed app handles either the market or the https
            // URI.
            if(!MyStartActivity(rateIntent)){
                Toast toast =
                        Toast.makeText(getActivity().getApplicationContext(),
                                ("Could not open Android market, please" + " install the market app."),
                                Toast.LENGTH_SHORT);

                toast.show();

            }


        }

    }

    public void moreapps() {


        Intent moreapps = new Intent(Intent.ACTION_VIEW);


        moreapps.setData(Uri.parse(
                "market://developer?id="+ getActivity().getString(R.string.acc_link)));
        boolean marketFound = MyStartActivity(moreapps);

        if (!marketFound) {
            moreapps.setData(Uri.parse(
                    "https://play.google.com/store/apps/developer?id=" + getActivity().getString(R.string.acc_link)));
            if(!MyStartActivity(moreapps)) {
                Toast toast =
                        Toast.makeText(getActivity().getApplicationContext(),
                                ("Could not open Android market," + " please install the market app."),
                                Toast.LENGTH_SHORT);

                toast.show();
            }


        }
    }


    /**
     * Shares a plain-text store link for this app, with the app name as the subject, so receiving
     * apps that use a subject line, such as mail clients, get a title.
     */
    public void shareapp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");

        // The body is the https store URL, not the market: form, so it works for receivers without
        // a store app.
        String shareBody = "https://play.google.com/store/apps/details?id="+getActivity().getString(R.string.app_link);

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.app_name));

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // createChooser makes the system show the app picker, titled "Share via", every time
        // instead of using a remembered default.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));


    }
}
