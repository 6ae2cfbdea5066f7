/*
 * Starts the launcher activity step by step to show that the splash screen ignores the back key
 * and then moves to the menu after about 2 s. The back key is tested after create() but before
 * start, and the lifecycle then completes. Polling waits for the splash to finish, and the test
 * checks both the time elapsed and the activity it started.
 */
package com.mivinia.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashIgnoresBackAndOpensTheMenuAfterTwoSeconds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest.
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long start = System.currentTimeMillis();
        // The activity is only created so that back can be pressed before it starts.
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, launch).create();
        LoadingActivity splash = controller.get();
        // The splash consumes the back press and keeps running.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
        controller.start().resume().visible();

        // Polls up to 40 times at 100 ms each, about 4 s, for the splash to finish.
        for (int wait = 0; wait < 40 && !splash.isFinishing(); wait++) {
            Thread.sleep(100);
        }
        assertTrue(splash.isFinishing());
        // More than 2 s passed between just before create and the finish.
        assertTrue(System.currentTimeMillis() - start > 2000);
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
