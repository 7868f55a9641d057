package com.brivarex.mobile.stocktrading;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brivarex.mobile.stocktrading.general.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): does the host's part only. It starts the server stand-in,
 * lets Robolectric create the real StockTradingApplication from the manifest, launches the
 * launcher activity as Android would, follows each activity that the app starts, and writes a
 * screenshot of the last screen shown to target/screen.png (or -Dscreenshot=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppServer server = AppServer.start(System.getProperty("user", "user1"), System.getProperty("password", "password1"));
        try {
            Activity current = Robolectric.buildActivity(SplashScreenActivity.class).setup().visible().get();
            System.out.println("Started " + current.getClass().getName());
            for (int i = 0; i < 10; i++) {
                settle();
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().visible().get();
                System.out.println("Started " + type.getName());
            }
            settle();
            File file = new File(System.getProperty("screenshot", "target/screen.png"));
            View root = current.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + current.getClass().getName() + " written to " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for a while, so that background answers reach the screens. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
