package com.draroren.loulilouwai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start, as Android does it: the manifest's launcher with its Application. On a fresh install the
 * splash stores the backend's cities, fades in for two seconds and hands on to the login screen. The README's start command runs this
 * test: it prints the screen reached and its texts, and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherReachesLoginOnFreshInstall() throws Exception {
        AppDriver.backend();
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.getApplication() instanceof LoulilouwaiApplication);
        // The splash's area request reaches the stand-in, and its cities land in the city database.
        AppDriver.waitFor(() -> !new CityDbHelper(splash).selectCityList().isEmpty(), 10000);
        assertEquals("示例市", new CityDbHelper(splash).selectCityList().get(0).getCityName());
        AppDriver.advance(2500);
        Activity screen = AppDriver.follow(splash);
        assertEquals(LoginActivity.class, screen.getClass());
        assertEquals("login", screen.getIntent().getStringExtra("type"));
        // The finished splash, once destroyed, is no longer held in the application's list of open screens.
        AppDriver.destroy(splash);
        java.lang.reflect.Field open = LoulilouwaiApplication.class.getDeclaredField("activities");
        open.setAccessible(true);
        assertFalse(((List<?>) open.get(splash.getApplication())).contains(splash));
        List<String> texts = AppDriver.texts(screen);
        File png = AppDriver.screenshot(screen, "start");
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("It shows: " + texts);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
