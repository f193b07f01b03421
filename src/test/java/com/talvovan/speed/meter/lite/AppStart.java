/*
 * Each component is built by hand rather than launched by the framework, so the service is created
 * from the exact intent Main recorded with the shadow application. Time moves only when the test
 * advances the paused main looper, so nothing really waits. print walks the decor view
 * depth-first, so the console follows the table's on-screen order.
 */
package com.talvovan.speed.meter.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xyz.umenglib.XSdkProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: boots the app under Robolectric as Android would (application, provider, Main, then
 * the service Main started), runs the main looper a few seconds, prints what Main and the
 * notification show and writes target/main-screen.png. Not part of the test run:
 * mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Set up before Main and the service, as Android creates providers before activities and
        // services start.
        Robolectric.setupContentProvider(XSdkProvider.class, "com.talvovan.speed.meter.go.xsdkprovider");
        // setup() runs create, start, postCreate, resume and visible, leaving Main shown.
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // Pops the intent Main passed to startService; it is null if Main started no service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Runs onCreate and then onStartCommand, with flags 0 and start id 1, as a first start
        // would.
        SpeedMeterService service = Robolectric.buildService(SpeedMeterService.class, started)
                .create().startCommand(0, 1).get();
        // Advances the fake clock three seconds and runs each delayed message as its time comes,
        // so a one-second refresh loop fires about three times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View screen = main.get().getWindow().getDecorView();
        System.out.println("== Main");
        print(screen);
        // The notification from the latest startForeground call; it is null if there was none, and
        // the reads below would then throw.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("== Notification");
        System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TEXT));

        // A zero-sized view draws nothing, so the decor view is measured and laid out at a fixed
        // 1080 by 2400 pixels first.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 2400);
        // The class's NATIVE graphics mode makes this draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }

    /** Prints each row of text views on one line. */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Only text views directly inside a TableRow are joined with " | " into one line.
                // Any other child is recursed into at once, so its lines print before this row's
                // joined line.
                if (child instanceof TextView && group instanceof android.widget.TableRow)
                    row.append(row.length() > 0 ? " | " : "").append(((TextView) child).getText());
                else
                    print(child);
            }
            if (row.length() > 0)
                System.out.println(row);
        }
    }
}
