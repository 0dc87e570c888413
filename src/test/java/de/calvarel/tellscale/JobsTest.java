/*
 * Drives each user job end to end against a ScaleServer on a free loopback port, each test
 * starting from a fresh launch. Most tests begin with connect, which waits until the title shows
 * the load. They then act through button clicks, alert presses and child activities that child
 * builds and handBack finishes. Each waits for the title, status or latest alert to show the
 * outcome. The title shows load minus ScaleServer's zero point, so a test changes the reading with
 * setLoad and waits for the next poll.
 */
package de.calvarel.tellscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.Socket;

import de.calvarel.tellscale.stub.ScaleServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job, each from the start, against the stand-in scale server. */
public class JobsTest extends AppHarness
{
    @Test
    public void connectShowsTheScale() throws Exception
    {
        // 12340 kg lies under RANGE_1, so the reply carries range flag 8; the first reading has no
        // rest flag because ScaleServer's lastWeight still differs from it.
        MainActivity activity = connect(12340);
        int[] buttons = {R.id.button_funkID, R.id.buttonLeergewicht, R.id.buttonWiegung, R.id.buttonNullen,
                R.id.buttonReconnect};
        for (int id : buttons)
            assertNotNull(activity.findViewById(id));
        assertEquals("Verbunden", text(activity, R.id.textViewStatus));
        // the second equal reading is at rest: green title and the rest icon
        waitFor("rest", () -> activity.titleView.getCurrentTextColor() == Color.GREEN);
        // imageView1 is the rest icon slot, visible once a reply carries flag 1.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView1).getVisibility());
    }

    @Test
    public void settingsChangeReconnects() throws Exception
    {
        MainActivity activity = connect(12340);
        // A second server with a different load proves the reconnect, since 880 kg can only come
        // from it.
        ScaleServer other = new ScaleServer(DATA);
        other.setLoad(880);
        int port = other.start(0);

        // The settings item must start PreferencesActivity for a result; child checks the started
        // intent's class.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        ActivityController<PreferencesActivity> settings = child(main, PreferencesActivity.class);
        ListView preferences = settings.get().getListView();
        // The preference list fills after layout, so the test waits for row 1, which it takes to
        // be serverport, and fills that preference's EditText.
        waitFor("settings", () -> preferences.getChildCount() > 1);
        shadowOf(preferences).performItemClick(1);
        ((EditTextPreference) settings.get().findPreference("serverport")).getEditText().setText(String.valueOf(port));
        press(AlertDialog.BUTTON_POSITIVE);
        settings.get().onBackPressed();
        // handBack runs onStart on MainActivity, where the settings are read again, so the title
        // must switch to the new server's load.
        handBack(main, settings);

        waitFor("weight of the new server", () -> text(activity, R.id.textViewTitel).equals("880 kg"));
        // stopApp stops only scale, so other is stopped here.
        other.stop();
    }

    @Test
    public void infoDialog() throws Exception
    {
        MainActivity activity = connect(12340);
        // The info item shows a plain Dialog rather than an AlertDialog, so it is found through
        // ShadowDialog.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_info));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        look();
        info.findViewById(R.id.button_ok).performClick();
        assertFalse(info.isShowing());
        // A new load after the dialog closes shows that polling goes on past the dialog.
        scale.setLoad(500);
        waitFor("weight after the info", () -> text(activity, R.id.textViewTitel).equals("500 kg"));
    }

    @Test
    public void chooseFunkId() throws Exception
    {
        MainActivity activity = connect(12340);
        // leaving the list without a pick goes back to polling the scale
        activity.findViewById(R.id.button_funkID).performClick();
        ActivityController<FunkIDActivity> list = child(main, FunkIDActivity.class);
        // Back without a row finishes the list with no pick; handBack still delivers
        // onActivityResult to MainActivity.
        list.get().onBackPressed();
        handBack(main, list);
        scale.setLoad(500);
        waitFor("weight after no pick", () -> text(activity, R.id.textViewTitel).equals("500 kg"));

        activity.findViewById(R.id.button_funkID).performClick();
        list = child(main, FunkIDActivity.class);
        // Row 1 is the second Funk-ID; its row view shows the name and the ID with an "ID:"
        // prefix.
        clickRow(list.get(), 1);
        View row = ((ListView) list.get().findViewById(R.id.listView)).getChildAt(1);
        assertEquals("LKW Meier", ((TextView) row.findViewById(R.id.funkidnamelabel)).getText());
        assertEquals("ID:2", ((TextView) row.findViewById(R.id.funkidlabel)).getText());
        handBack(main, list);

        waitFor("Funk-ID", () -> text(activity, R.id.button_funkID).equals("FunkID:LKW Meier"));
        // After the pick the Leergewicht label shows that Funk-ID's tare from the data reply.
        assertEquals("akt.Leergewicht:14800 kg", text(activity, R.id.textViewLeergewicht));
    }

    @Test
    public void setTare() throws Exception
    {
        // ScaleServer answers Leergewicht with the current weight when it is above 0 and stores it
        // in the Funk-ID row, so 7350 becomes the tare.
        MainActivity activity = connect(7350);
        chooseFunkId(0);
        activity.findViewById(R.id.buttonLeergewicht).performClick();
        // The button only asks first; nothing is sent before the positive button.
        assertEquals("Wollen Sie das Leergewicht wirklich setzen ?", message());
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor("tare", () -> text(activity, R.id.textViewLeergewicht).equals("akt.Leergewicht:7350 kg"));
    }

    @Test
    public void zeroTheScale() throws Exception
    {
        // 60 kg lies within ZERO_RANGE of 100, so the later nullen is accepted.
        MainActivity activity = connect(60);
        activity.findViewById(R.id.buttonNullen).performClick();
        assertEquals("Wollen Sie die Waage wirklich Nullen ?", message());
        look();
        // Nein must leave the zero point at 0, so load 40 shows as 40 kg.
        press(AlertDialog.BUTTON_NEGATIVE);
        scale.setLoad(40);
        waitFor("weight after Nein", () -> text(activity, R.id.textViewTitel).equals("40 kg"));

        activity.findViewById(R.id.buttonNullen).performClick();
        // Ok makes the current load 40 the zero point, and 40 − 40 shows 0 kg.
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor("zero", () -> text(activity, R.id.textViewTitel).equals("0 kg"));
    }

    @Test
    public void weigh() throws Exception
    {
        MainActivity activity = connect(12340);
        // A Funk-ID must be chosen first; without one the Wiegung button refuses.
        chooseFunkId(0);
        activity.findViewById(R.id.buttonWiegung).performClick();
        ActivityController<WiegenDurchfuehrenActivity> weighing = child(main, WiegenDurchfuehrenActivity.class);

        // Schlag 4 has no Kunde: the reply's empty KundeID leaves Kunde empty and the link up
        clickRow(weighing.get(), 0);
        // Row 0 of the weighing list opens the Schlag picker.
        ActivityController<DataSelectActivity> schlag = child(weighing, DataSelectActivity.class);
        clickRow(schlag.get(), 3);
        handBack(weighing, schlag);

        clickRow(weighing.get(), 0);
        schlag = child(weighing, DataSelectActivity.class);
        // The picker title names the table it lists.
        assertEquals("Auswahl:Schlag", text(schlag.get(), R.id.textViewTitel));
        clickRow(schlag.get(), 1);
        handBack(weighing, schlag);

        // Schlag 2 belongs to Kunde 1, the first Kunde row
        ListView rows = (ListView) weighing.get().findViewById(R.id.listView);
        // After the Schlag pick the app asks ScaleServer for that Schlag's KundeID and fills row 2
        // with the Kunde's name, which arrives later, so the test waits.
        waitFor("Kunde", () -> rows.getChildCount() > 2
                && ((TextView) rows.getChildAt(2).findViewById(R.id.itemtext)).getText().toString().equals("Hof Berger"));
        // dowiegenbutton finishes the weighing screen, and handBack hands its result to
        // MainActivity.
        weighing.get().findViewById(R.id.dowiegenbutton).performClick();
        handBack(main, weighing);

        // ScaleServer takes netto as weight minus the Funk-ID's stored Leergewicht, so 12340 −
        // 6140 means row 0 carries 6200 kg.
        waitForMessage("Waegung durchgeführt! Nettogewicht: 6140 kg");
    }

    @Test
    public void reconnect() throws Exception
    {
        MainActivity activity = connect(12340);
        // The click must return within 500 ms, so reconnecting may not hold the main thread that
        // long.
        long clicked = System.currentTimeMillis();
        activity.findViewById(R.id.buttonReconnect).performClick();
        assertTrue("the click holds the screen", System.currentTimeMillis() - clicked < 500);
        assertEquals("Verbinde neu", ShadowToast.getTextOfLatestToast());
        // The new load can only show through the new connection's polls; the status must be
        // Verbunden again.
        scale.setLoad(4321);
        waitFor("weight after reconnect", () -> text(activity, R.id.textViewTitel).equals("4321 kg"));
        assertEquals("Verbunden", text(activity, R.id.textViewStatus));
    }

    @Test
    public void noAnswer() throws Exception
    {
        // A ServerSocket that accepts but never writes leaves the init request unanswered.
        try (ServerSocket silent = new ServerSocket(0)) {
            settings("127.0.0.1", silent.getLocalPort());
            MainActivity activity = launch();
            try (Socket connection = silent.accept()) {
                // skip most of the minute the app waits for the init reply
                activity.busyCode = 115;
                // The timeout shows as an alert with this title and a message naming TeWaSo.
                waitFor("timeout", () -> "Fehler: Warte auf Antwort"
                        .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
                assertEquals("Keine Antwort von TeWaSo. Keine Verbindung.", message());
            }
        }
    }
}
