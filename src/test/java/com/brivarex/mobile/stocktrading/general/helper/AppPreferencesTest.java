package com.brivarex.mobile.stocktrading.general.helper;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/**
 * The app's stored preferences, as far as they run with the decoder stand-ins: KeyStoreCipher
 * cannot be built (its keystore type and digest names are hidden strings), so AppPreferences
 * takes its own fallback and keeps the value unencrypted; the read back after a restart uses
 * other hidden keys and stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Before
    public void newProcess() throws Exception {
        // a new process starts without the singleton of an earlier test's application
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void secureValueIsKeptInThePreferences() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppPreferences.getInstance(app).setSecureValue("secret-1"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue("secret-1"));
    }
}
