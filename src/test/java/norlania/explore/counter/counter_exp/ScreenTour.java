package norlania.explore.counter.counter_exp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backoffice.BackOffice;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app at SplashScreen against the stand-in (its own, or the one on -Dserver.port),
 * types the address into the first-run dialog, logs in with PIN 1234 and saves a PNG of each
 * screen it reaches under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTour {
    int shots = 0;

    @Test
    public void tour() throws Exception {
        String port = System.getProperty("server.port");
        AppDriver d = port == null ? new AppDriver() : new AppDriver(null, Integer.parseInt(port));
        try {
            shot(d.splash(), "splash");
            d.typeServer("127.0.0.1", String.valueOf(d.port));
            shot(d.next(Login.class), "login");
            d.typePin("1234");
            shot(d.next(SelectionScreen.class), "selection");
        } finally {
            d.close();
        }
    }

    void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        assertTrue(f.length() > 0);
    }
}
