/*
 * Stand-in for the nCrave video ad engine, an outside ad service that side B's Home plays its ads
 * through and whose reward completion the feedback screens read (NCraveModel). It is not part of the
 * code, so this is a plain replacement with the members Home calls: playAd shows a placeholder for the
 * ad (a full-screen panel, no media) for AD_SECONDS, then reports the completed ad for the member to
 * its server (the servers' stand-in, /ncrave/complete, through the garrenex.server setting), and hands
 * the completion to the listener on the main thread: rewarded or not, the reward and its currency, and
 * the transfer status; null when the server can't be reached.
 */
package com.ncrave.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.garrenex.views.ServerSetting;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class NCrave {
    public static final int AD_SECONDS = 5;
    private static final String COMPLETE_URL = "https://api.ncrave.example/ncrave/complete";

    /** What the engine says of a completed ad. */
    public static final class Completion {
        public final boolean rewarded;
        public final String reward;
        public final String currency;
        public final String transferStatus;

        Completion(JSONObject json) {
            rewarded = json.optBoolean("isRewarded");
            reward = json.isNull("publisherReward") ? null : json.optString("publisherReward");
            currency = json.isNull("publisherCurrency") ? null : json.optString("publisherCurrency");
            transferStatus = json.optString("userTransferStatus", null);
        }
    }

    public interface Listener {
        /** The ad has ended: its completion, or null when it could not be reported. */
        void onAdCompleted(Completion completion);
    }

    private NCrave() {
    }

    /** Plays an ad over the activity for the member (its id and session token), then reports it. */
    public static void playAd(Activity activity, String memberId, String token, Listener listener) {
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextSize(32);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(40, 60, 110));
        ad.setGravity(Gravity.CENTER);
        Dialog panel = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        panel.setContentView(ad);
        panel.setCancelable(false);
        panel.show();
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(() -> {
            panel.dismiss();
            new Thread(() -> {
                Completion completion = report(memberId, token);
                main.post(() -> listener.onAdCompleted(completion));
            }, "NCrave").start();
        }, AD_SECONDS * 1000L);
    }

    private static Completion report(String memberId, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ServerSetting.apply(COMPLETE_URL)).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            c.setDoOutput(true);
            c.getOutputStream().write(("member_id=" + URLEncoder.encode(String.valueOf(memberId), "UTF-8")
                    + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new Completion(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            return null;
        }
    }
}
