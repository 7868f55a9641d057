package com.brivarex.mobile.stocktrading;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brivarex.mobile.stocktrading.general.activity.SplashScreenActivity;
import com.brivarex.mobile.stocktrading.logon.fragment.LogonTermsFragment;
import com.brivarex.mobile.stocktrading.logon.interfaces.ILogonTermsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import hk.com.hsbc.hsbchkeasyinvest.R;
import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): does the host's part only. It starts the server stand-in,
 * lets Robolectric create the real StockTradingApplication from the manifest, launches the
 * launcher activity as Android would, follows each activity that the app starts (with
 * -Daccept=true it also agrees to the first start's terms as the user would, see acceptTerms), and writes a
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
            for (int i = 0; i < 20; i++) {
                settle();
                if (acceptTerms(current)) {
                    continue;
                }
                ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
                if (started == null || started.intent.getComponent() == null) {
                    break;
                }
                Intent next = started.intent;
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).create();
                if (controller.get().isFinishing()) {
                    // As on Android, an activity that finishes in onCreate is never shown; its
                    // result goes back to the activity that asked for it.
                    System.out.println("Finished at once " + type.getName());
                    if (started.requestCode >= 0) {
                        shadowOf(current).callOnActivityResult(started.requestCode,
                                shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                    }
                    continue;
                }
                current = controller.get();
                try {
                    controller.start().postCreate(null).resume().visible();
                    System.out.println("Started " + type.getName());
                } catch (RuntimeException e) {
                    // The app's own fault: report it and keep what the screen shows so far.
                    System.out.println("Started " + type.getName() + ", which failed: " + rootCause(e));
                    break;
                }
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

    /**
     * The user's part on a first start: the EULA and the important notes wait for the user to
     * agree. Their agree links live in the web page, which Robolectric's WebView does not run, so
     * with -Daccept=true the launcher does what those links do. Returns true when it agreed.
     */
    private static boolean acceptTerms(Activity activity) {
        if (!Boolean.parseBoolean(System.getProperty("accept", "false")) || !(activity instanceof FragmentActivity)) {
            return false;
        }
        Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (!(shown instanceof LogonTermsFragment)) {
            return false;
        }
        ILogonTermsContract.LogonTermsPresenter presenter = ((LogonTermsFragment) shown).getPresenter3();
        presenter.setAgreed(true);
        presenter.onAgree();
        System.out.println("Agreed to " + shown.getClass().getName());
        return true;
    }

    private static String rootCause(Throwable e) {
        while (e.getCause() != null) {
            e = e.getCause();
        }
        StackTraceElement[] trace = e.getStackTrace();
        return e + (trace.length > 0 ? " at " + trace[0] : "");
    }

    /** Runs the main looper for a while, so that background answers reach the screens. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
