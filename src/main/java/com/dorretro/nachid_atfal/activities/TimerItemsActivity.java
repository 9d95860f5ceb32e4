package com.dorretro.nachid_atfal.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorretro.nachid_atfal.R;

/**
 * The timer choices, in the order of PlayerFragment.onActivityResult. A tap returns its position as
 * the int extra "time"; back leaves RESULT_CANCELED.
 */
public class TimerItemsActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, R.layout.cities_layout, R.id.country_name,
                getResources().getStringArray(R.array.timer_items)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("time", position));
        finish();
    }
}
