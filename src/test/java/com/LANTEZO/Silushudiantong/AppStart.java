package com.LANTEZO.Silushudiantong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the stand-in server, then the manifest's launcher activity in Robolectric with its
 * looper run; prints the texts of the screen it reaches and writes target/start.png.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void start() throws IOException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Robolectric decodes no media: the splash clip is given its length, so it plays to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/raw/splash"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity screen = app.launch(launcher);
        // Two seconds of looper time cover the 1000 ms clip set above, so its end can fire before
        // the first print.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        print(screen);
        Intent next = AppHarness.startedScreen(screen);
        if (next == null) {
            // the clip has not ended in the host (no video surface there): the user taps "skip"
            AppHarness.click(screen, R.id.btnSkip);
            next = AppHarness.startedScreen(screen);
        }
        if (next != null) {
            screen = app.launch(next);
            // A fixed three seconds of wall time: the wait ends on time alone, not on any sign
            // that the data arrived.
            long until = System.currentTimeMillis() + 3000;
            app.waitFor("the first screen's data", () -> System.currentTimeMillis() > until);
        }
        print(screen);
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws on a zero width
        // or height. The NATIVE graphics mode makes the draw below paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create parent folders, so the output folder is made first.
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    /**
     * Prints the screen's class, then every visible non-empty text in its view tree, depth first.
     */
    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * An invisible view is skipped together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
