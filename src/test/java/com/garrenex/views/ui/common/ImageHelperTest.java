package com.garrenex.views.ui.common;

import static com.garrenex.views.ui.SideA.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.garrenex.views.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHelperTest {

    /** What the listener was given: path, uri, success. */
    private static Object[] fetch(String path) {
        Context app = RuntimeEnvironment.getApplication();
        AtomicReference<Object[]> got = new AtomicReference<>();
        ImageHelper_Factory.create(() -> app).get()
                .get(path, (file, uri, bitmap, success) -> got.set(new Object[]{file, uri, success}));
        await(() -> got.get() != null);
        return got.get();
    }

    /** A red 40 x 30 image file's path. */
    private static String redImage() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "thumb.png");
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return source.getAbsolutePath();
    }

    // A7: a loaded image stays in the view, also when it comes from Glide's memory cache; the
    // placeholder shows only until then.
    @Test
    public void loadKeepsTheImageOverThePlaceholder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ImageHelper helper = ImageHelper_Factory.create(() -> app).get();
        ImageView view = new ImageView(app);
        view.layout(0, 0, 40, 30);
        String path = redImage();
        for (int i = 0; i < 2; i++) { // the second load is served from the memory cache
            helper.load(view, path, R.drawable.card_image);
            await(() -> view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
        }
    }

    // A7: an image is saved as a file that other apps can be given through the FileProvider.
    @Test
    public void savesImageAsShareableFile() throws Exception {
        Object[] got = fetch(redImage());
        assertTrue((Boolean) got[2]);
        assertTrue(new File((String) got[0]).length() > 0);
        Uri uri = (Uri) got[1];
        assertEquals("content", uri.getScheme());
        assertEquals("com.prodege.amped.fileprovider", uri.getAuthority());
        assertEquals("/images/shared_image.png", uri.getPath());
    }

    // An image that can't be loaded reports failure with no file.
    @Test
    public void reportsFailureForMissingImage() {
        Object[] got = fetch("/no/such/image.png");
        assertFalse((Boolean) got[2]);
        assertEquals("", got[0]);
        assertNull(got[1]);
    }
}
