package de.calvarel.tellscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import de.calvarel.tellscale.stub.ScaleServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app as Android does: settings in the default SharedPreferences, MainActivity launched,
 * the activities it starts built from the very intent it started them with, their results handed
 * back with onStart, onActivityResult, onResume.
 */
@RunWith(RobolectricTestRunner.class)
abstract class AppHarness
{
    static final String DATA = "stubs/scale-data.json";

    ScaleServer scale;
    ActivityController<MainActivity> main;

    @After
    public void stopApp() throws Exception
    {
        if (main != null)
            main.get().resetFlags();
        if (scale != null)
            scale.stop();
    }

    static void settings(String server, int port)
    {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", server).putString("serverport", String.valueOf(port)).commit();
    }

    MainActivity launch()
    {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Starts the stand-in from dataFile with load, points the settings at it, launches the app. */
    MainActivity launch(String dataFile, int load) throws Exception
    {
        scale = new ScaleServer(dataFile);
        scale.setLoad(load);
        settings("127.0.0.1", scale.start(0));
        return launch();
    }

    /** Launches the app against the stand-in and waits until the weight shows. */
    MainActivity connect(int load) throws Exception
    {
        MainActivity activity = launch(DATA, load);
        waitFor("weight", () -> text(activity, R.id.textViewTitel).equals(load + " kg"));
        return activity;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean())
                return;
            assertTrue("no " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String message()
    {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? "" : String.valueOf(shadowOf(alert).getMessage());
    }

    static void waitForMessage(String text) throws InterruptedException
    {
        waitFor("message " + text, () -> message().equals(text));
    }

    /** Presses a button of the latest alert, such as AlertDialog.BUTTON_POSITIVE. */
    static void press(int button)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the list row at position, once the list shows. */
    static void clickRow(Activity activity, int position) throws InterruptedException
    {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        waitFor("list rows", () -> list.getChildCount() > position);
        assertTrue(shadowOf(list).performItemClick(position));
    }

    /** Builds the activity that parent started, from that intent; parent goes to the background. */
    static <T extends Activity> ActivityController<T> child(ActivityController<?> parent, Class<T> type)
            throws InterruptedException
    {
        ShadowActivity.IntentForResult started = shadowOf(parent.get()).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        parent.pause();
        ActivityController<T> child = Robolectric.buildActivity(type, started.intent).setup();
        parent.stop();
        look();
        return child;
    }

    /** A user looks at the new screen or dialog for a moment, and the last poll's reply comes in. */
    static void look() throws InterruptedException
    {
        long seen = System.currentTimeMillis() + 1000;
        waitFor("a look", () -> System.currentTimeMillis() > seen);
    }

    /** Hands the finished child's result back to parent: onStart, onActivityResult, onResume. */
    static void handBack(ActivityController<?> parent, ActivityController<?> child)
    {
        assertTrue(child.get().isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(parent.get()).getNextStartedActivityForResult();
        child.pause();
        parent.restart();
        shadowOf(parent.get()).receiveResult(started.intent, shadowOf(child.get()).getResultCode(),
                shadowOf(child.get()).getResultIntent());
        parent.resume();
        child.stop().destroy();
    }

    /** Picks the Funk-ID row at position and waits for its Leergewicht. */
    void chooseFunkId(int position) throws Exception
    {
        MainActivity activity = main.get();
        activity.findViewById(R.id.button_funkID).performClick();
        ActivityController<FunkIDActivity> list = child(main, FunkIDActivity.class);
        clickRow(list.get(), position);
        handBack(main, list);
        waitFor("Funk-ID", () -> text(activity, R.id.button_funkID).startsWith("FunkID:"));
    }
}
