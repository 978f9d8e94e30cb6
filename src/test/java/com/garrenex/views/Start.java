package com.garrenex.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (the host's part): starts the servers' stand-in, launches the launcher activity
 * (Splash) or the one named by -Dactivity=..., follows the screens it opens until it settles, prints the
 * screen it settled on (activity and visible texts) and writes target/start.png.
 * Run: mvn -q test -Dtest=Start [-Dactivity=com.garrenex.views.WelteNoSplash]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Host.server();
        Host host = new Host();
        Class<? extends Activity> first = Class.forName(System.getProperty("activity", "com.garrenex.views.Splash"))
                .asSubclass(Activity.class);
        host.start(first);
        // lets the screens run (main looper and the app's own threads) until nothing moves for 3 seconds
        Activity screen = null;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            host.sync();
            if (host.top() != screen) {
                screen = host.top();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(100);
        }
        System.out.println("SCREEN " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        for (String text : Host.texts(root)) System.out.println("TEXT " + text);
        if (Host.dialog() != null) System.out.println("DIALOG " + Host.dialog());
        File png = new File("target/start.png");
        endAnimations(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + png.getAbsolutePath());
        host.close();
    }

    /** Ends what a running screen would have finished animating by now (Robolectric draws no frames on its own). */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setLayoutAnimation(null);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }
}
