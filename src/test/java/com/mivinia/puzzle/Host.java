package com.mivinia.puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part that Robolectric leaves out: the sounds' media info, drawing a window as the
 * screen would, and starting the activity that another one asked for.
 */
public final class Host {

    private Host() {
    }

    /**
     * The shadow media player rejects a data source without registered info. Each sound gets 100
     * ms duration and no preparation delay.
     */
    public static void registerSounds() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        for (int sound : new int[] {R.raw.tile_move, R.raw.game_win}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + packageName + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the activity's background threads run, then what they posted. */
    public static void settle() throws InterruptedException {
        // Timing only: background work is given 200 ms before the posted results run.
        Thread.sleep(200);
        idle();
    }

    public static Bitmap draw(View window) {
        // Runs pending layout first; a window with zero width or height would make createBitmap
        // throw.
        idle();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // Runs anything posted during drawing.
        idle();
        return picture;
    }

    public static Bitmap draw(Activity activity) {
        return draw(activity.getWindow().getDecorView());
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that from asked for last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails if from started nothing or started a different class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }
}
