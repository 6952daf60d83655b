/*
 * Stand-in for the AdMob ad service's AdManager, which is not rebuilt here: it keeps nothing and
 * reaches no server.
 */
package com.admob.android.ads;

public class AdManager {

    public static void setPublisherId(String publisherId) {
    }
}
