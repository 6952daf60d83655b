/*
 * Stand-in for the Wooboo ad service's banner view, which is not rebuilt here: a plain view that
 * stays hidden, shows no ad and fetches nothing. It ignores what it is given.
 */
package com.wooboo.adlib_android;

import android.content.Context;
import android.view.View;

public class WoobooAdView extends View {

    public WoobooAdView(Context context, String appId, int backgroundColor, int textColor,
            boolean testMode, int setting1, int setting2, int setting3) {
        super(context);
        setVisibility(GONE);
    }
}
