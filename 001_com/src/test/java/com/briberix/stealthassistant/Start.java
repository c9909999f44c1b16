/*
 * Starts the app as the launcher would under Robolectric and follows each activity it opens until
 * a screen stays put. It then prints that screen's visible texts and saves a PNG of it. The stub
 * server and the hosted WorkService are set up first, so start-up requests and service bindings
 * have something to reach. settle runs the looper for a fixed time and returns the next started
 * activity, and that return value is what moves start from one screen to the next.
 */
package com.briberix.stealthassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not part of the test run): starts the app as the launcher does,
 * follows it to the screen the user lands on, prints that screen's texts and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Starts the stub server before any screen sends a request.
        TestSupport.server();
        TestSupport.hostWorkService(RuntimeEnvironment.getApplication());
        // Finds the entry activity by its launcher intent filter rather than by class, so whatever
        // the manifest declares is used; the first match is taken.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        Intent intent = launcher.setClassName(launcher.getPackage(), entries.get(0).activityInfo.name);
        // Robolectric's setup runs create, start and resume, and makes the activity visible.
        Activity screen = Robolectric.buildActivity(Class.forName(entries.get(0).activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        System.out.println("launcher entry: " + screen.getClass().getName());
        // Each pass settles the current screen. An activity started with a component becomes the
        // next screen, and the loop ends when a screen opens nothing.
        for (Intent next; (next = settle(screen)) != null; ) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("-> " + cls.getName());
        }
        // The last loop pass already settled this screen; this gives it another three seconds
        // before the capture.
        settle(screen);
        List<String> texts = new ArrayList<>();
        View root = screen.getWindow().getDecorView();
        TestSupport.collectTexts(root, texts);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // Draws the decor view into a bitmap of its laid-out size. Native graphics mode makes the
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands in target/screens under the working directory
        // and is named after the screen class.
        File png = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /** Lets the screen run for three seconds; the screen it then opened, if any. */
    private static Intent settle(Activity screen) throws InterruptedException {
        // 30 steps of 100 ms of looper time add up to three seconds. The short real sleep gives
        // background threads time to post their answers.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        // An intent without a component is not followed, because the caller needs a class name to
        // build the next screen.
        return next == null || next.getComponent() == null ? null : next;
    }
}
