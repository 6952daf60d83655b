/*
 * Stand-in for the AdMob ad service's banner view, which is not rebuilt here: a plain view that
 * stays hidden, shows no ad and fetches nothing.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setRequestInterval(int seconds) {
    }
}
