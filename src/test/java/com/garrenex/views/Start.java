package com.garrenex.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.garrenex.stub.StubServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (the host's part): starts the servers' stand-in, launches the launcher activity
 * (Splash) or the one named by -Dactivity=..., follows the screens it opens until it settles, prints the
 * screen it settled on (activity and visible texts) and writes target/start.png.
 * Run: mvn -q test -Dtest=Start [-Dactivity=com.garrenex.views.VideoStoreActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("garrenex.server", server.url());
        try {
            Class<? extends Activity> first = Class.forName(System.getProperty("activity", "com.garrenex.views.Splash"))
                    .asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(first).setup().get();
            screen = settle(screen);
            System.out.println("SCREEN " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView());
            File png = new File("target/start.png");
            View root = screen.getWindow().getDecorView();
            endAnimations(root);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Lets the screen run (main looper and the app's own threads) and follows each activity it starts. */
    private static Activity settle(Activity screen) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screen = Robolectric.buildActivity(type, next).setup().get();
                    quietSince = System.currentTimeMillis();
                } catch (ClassNotFoundException e) {
                    System.out.println("STARTED (not an app class) " + next);
                }
            }
            Thread.sleep(100);
        }
        return screen;
    }

    /** Ends what a running screen would have finished animating by now (Robolectric draws no frames on its own). */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setLayoutAnimation(null);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("TEXT " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
