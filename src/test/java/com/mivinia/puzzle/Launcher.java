/*
 * Follows the app's start-up chain one activity at a time, drawing and saving each screen. The
 * loop ends when an activity starts nothing within its wait. show() uses Host to draw the decor
 * view, writes the PNG, and then walks the view tree printing the text of visible TextViews.
 */
package com.mivinia.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric as Android does: the launcher activity of the manifest, under the
 * real MyApplication, then each activity that the one on screen starts by itself within 3 s. Each
 * screen is drawn, saved as target/screens/N-Name.png and printed with its texts.
 * Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Registers the media info that the app's sounds need before any activity is created.
        Host.registerSounds();
        Context app = RuntimeEnvironment.getApplication();
        // This is the manifest's launcher intent. If it is null, the loop does not run at all.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; intent != null; screen++) {
            Activity activity = Host.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            show(screen, activity);
            intent = null;
            // Waits up to 30 steps of 100 ms. It stops early only once a started intent has been
            // found and the activity is finishing. An intent, once found, is kept.
            for (int wait = 0; wait < 30 && (intent == null || !activity.isFinishing()); wait++) {
                Thread.sleep(100);
                intent = intent != null ? intent : shadowOf(activity).getNextStartedActivity();
            }
            // Prints whether the screen closed itself when it handed over to the next one.
            if (intent != null) {
                System.out.println(activity.getClass().getSimpleName() + " finished: " + activity.isFinishing());
            }
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        Bitmap picture = Host.draw(activity);
        File file = new File("target/screens", screen + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens the first time a screen is saved.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen + ": " + activity.getClass().getName() + " (" + file + ")");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
