// Stand-in for the player SDK's status bar view (served by no registry): an empty view.
package com.tencent.liteav.demo.superplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBar extends View {
    public Activity activity;

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
