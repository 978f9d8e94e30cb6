/*
 * Stand-in for the AdMarvel ad SDK's com.admarvel.android.ads.AdMarvelView (the ad network can't be
 * had here): the banner view a layout declares, empty as no ad comes, and the SDK's session calls,
 * which it takes and logs. Only the members the app calls.
 */
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

public class AdMarvelView extends View {

    public AdMarvelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void initialize(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {
        AdMarvelUtils.log("initialize " + publisherIds.keySet());
    }

    public static void uninitialize(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds) {
        AdMarvelUtils.log("uninitialize " + publisherIds.keySet());
    }

    public static void pause(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds,
            AdMarvelView adMarvelView) {
        AdMarvelUtils.log("pause " + publisherIds.keySet());
    }

    public static void resume(Activity activity, Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds,
            AdMarvelView adMarvelView) {
        AdMarvelUtils.log("resume " + publisherIds.keySet());
    }
}
