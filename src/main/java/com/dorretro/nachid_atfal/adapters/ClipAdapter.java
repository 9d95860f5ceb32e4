package com.dorretro.nachid_atfal.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorretro.nachid_atfal.R;
import com.dorretro.nachid_atfal.activities.MainActivity;
import com.dorretro.nachid_atfal.fragments.PlayerFragment;
import com.dorretro.nachid_atfal.models.Clip;
import com.dorretro.nachid_atfal.utils.QuickAction;

import java.util.Random;

/**
 * The player's grid: a tile per clip. A tap plays the clip, a long press opens its QuickAction.
 */
public class ClipAdapter extends ArrayAdapter<Clip> {
    public QuickAction quickAction;
    private final int layout;
    private final PlayerFragment fragment;
    private final Random random = new Random();
    // Index in clip_data of the clip played last.
    private int current;

    public ClipAdapter(Context context, int layout, Clip[] clips, PlayerFragment fragment, MainActivity activity) {
        super(context, layout, clips);
        this.layout = layout;
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final Clip clip = getItem(position);
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(clip.getIconRes());
        ((TextView) row.findViewById(R.id.title)).setText(clip.getTitleRes());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(position);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                quickAction = new QuickAction(getContext(), clip.getTitleRes());
                quickAction.show(v);
                return true;
            }
        });
        return row;
    }

    /**
     * Plays the clip at position. When it ends by itself, the repeat mode decides what follows:
     * 0 nothing, 1 the next clip, 2 the same clip again, 3 a clip picked at random.
     */
    public void play(int position) {
        current = position;
        fragment.play(fragment.getClip_data()[position].getRawRes());
        fragment.getM_player().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                switch (fragment.STATUS_REAPEAT_BUTTON) {
                    case 1: playNext(1); break;
                    case 2: playNext(0); break;
                    case 3: play(random.nextInt(PlayerFragment.MAX_ID + 1)); break;
                }
            }
        });
    }

    /**
     * Plays the clip step places from the current one, wrapping over 0..MAX_ID.
     */
    public void playNext(int step) {
        play((current + step + PlayerFragment.MAX_ID + 1) % (PlayerFragment.MAX_ID + 1));
    }
}
