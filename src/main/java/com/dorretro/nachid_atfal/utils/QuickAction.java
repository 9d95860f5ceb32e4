package com.dorretro.nachid_atfal.utils;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The popup that a long press on a clip's tile opens over it, showing the clip's title.
 */
public class QuickAction extends PopupWindow {
    /**
     * 1 while the popup shows, 0 once it is closed.
     */
    public int isOn;

    public QuickAction(Context context, int titleRes) {
        super(context);
        TextView title = new TextView(context);
        title.setText(titleRes);
        setContentView(title);
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        showAsDropDown(anchor, 0, -anchor.getHeight());
        isOn = 1;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isOn = 0;
    }
}
