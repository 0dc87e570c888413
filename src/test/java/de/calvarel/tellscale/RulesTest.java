/*
 * Checks the rules the jobs rest on: start-up errors, server refusals, status flags turned into
 * colour and icons, GlobalData's mapping of IDs to positions, the weighing screen's required-row
 * mask and timeout texts per request code. Some tests drive MainActivity against ScaleServer, a
 * closed port or a silent socket. Others call GlobalData, showStatus, isComplete or
 * showErrorDialog directly, with the app pointed at a closed port so no reply overwrites what they
 * set. GlobalData is the application object shared by every activity, so select changes what an
 * already built screen reads.
 */
package de.calvarel.tellscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.calvarel.tellscale.stub.ScaleServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.IntConsumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppHarness
{
    /**
     * Binds a free port and closes it at once, so the returned port has no listener unless another
     * process takes it in between.
     */
    static int closedPort() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Searches every dialog shown so far, not only the latest, because several launches in one
     * test each add dialogs and a later one may cover the one sought.
     */
    static boolean shown(String title, String message)
    {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
                return true;
        return false;
    }

    @Test
    public void startErrors() throws Exception
    {
        // An empty server name is caught before any connect, so the Hinweis shows without waiting.
        settings("", closedPort());
        launch();
        assertTrue(shown("Hinweis", "Bitte geben Sie eine Adresse der TeWaSo App an."));

        // Connecting to a port with no listener fails and shows Verbindungsfehler.
        settings("127.0.0.1", closedPort());
        launch();
        waitFor("connection error", () -> shown("Fehler", "Verbindungsfehler"));

        // the server closes the connection it took
        try (ServerSocket closing = new ServerSocket(0)) {
            settings("127.0.0.1", closing.getLocalPort());
            MainActivity activity = launch();
            // Accepting and closing at once ends the connection before any reply, and the status
            // turns Nicht Verbunden.
            closing.accept().close();
            waitFor("connection lost", () -> text(activity, R.id.textViewStatus).equals("Nicht Verbunden"));
        }

        File empty = File.createTempFile("empty", ".json");
        // With "{}" ScaleServer has no tables, so its init reply carries an empty data array,
        // which the app rejects.
        Files.write(empty.toPath(), "{}".getBytes());
        launch(empty.getPath(), 1000);
        waitFor("init error", () -> shown("Fehler", "Keine Init Daten erhalten"));
    }

    @Test
    public void refusals() throws Exception
    {
        // Load 0 makes the tare and weighing refusals below follow from ScaleServer's rules.
        MainActivity activity = connect(0);
        activity.findViewById(R.id.buttonWiegung).performClick();
        assertEquals("Bitte wählen Sie eine Funk-ID", message());
        // No activity may start while no Funk-ID is chosen.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        // Container 7: no tare and no required rows
        chooseFunkId(2);
        // ScaleServer refuses Leergewicht with "Waage leer" when the weight is 0 or less.
        activity.findViewById(R.id.buttonLeergewicht).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitForMessage("Fehler beim setzen des Leergewichts !");

        activity.findViewById(R.id.buttonWiegung).performClick();
        ActivityController<WiegenDurchfuehrenActivity> weighing = child(main, WiegenDurchfuehrenActivity.class);
        // With no required rows the done button finishes at once; with no tare ScaleServer finds
        // netto 0 − 0 ≤ 0 and answers "nichts geladen".
        weighing.get().findViewById(R.id.dowiegenbutton).performClick();
        handBack(main, weighing);
        waitForMessage("Fehler beim wägen !");

        // 5000 kg is above ZERO_RANGE of 100, so nullen gets "Waage belastet".
        scale.setLoad(5000);
        activity.findViewById(R.id.buttonNullen).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitForMessage("Fehler beim Nullen !");
    }

    static void assertIcon(MainActivity activity, int view, int drawable)
    {
        ImageView image = (ImageView) activity.findViewById(view);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Drawables are compared by constant state, since each getDrawable call may return a new
        // object.
        assertEquals(activity.getResources().getDrawable(drawable).getConstantState(),
                image.getDrawable().getConstantState());
    }

    @Test
    public void statusFlagsAndIcons() throws Exception
    {
        // With no server reachable, no reply overwrites the showStatus calls below.
        settings("127.0.0.1", closedPort());
        MainActivity activity = launch();

        // Flags 1, 2 and 8 give a green title, the rest icon, the netto icon and the range 1 icon.
        activity.showStatus("1 kg", 1 | 2 | 8);
        assertEquals("1 kg", activity.titleView.getText().toString());
        assertEquals(Color.GREEN, activity.titleView.getCurrentTextColor());
        assertIcon(activity, R.id.imageView1, R.drawable.ruhelage_klein);
        assertIcon(activity, R.id.imageView2, R.drawable.netto_klein);
        assertIcon(activity, R.id.imageView3, R.drawable.bereich_1_klein);

        // Without flag 1 the title is red; zero shows its own icon in the rest slot, 32 gives
        // range 3, and without 2 the netto icon hides.
        activity.showStatus("2 kg", 4 | 32);
        assertEquals(Color.RED, activity.titleView.getCurrentTextColor());
        assertIcon(activity, R.id.imageView1, R.drawable.nulllage_klein);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageView2).getVisibility());
        assertIcon(activity, R.id.imageView3, R.drawable.bereich_3_klein);

        // rest wins over zero, the lowest range wins
        activity.showStatus("3 kg", 1 | 4 | 16 | 32);
        assertIcon(activity, R.id.imageView1, R.drawable.ruhelage_klein);
        assertIcon(activity, R.id.imageView3, R.drawable.bereich_2_klein);

        // No flags at all: red title and all three icons hidden.
        activity.showStatus("4 kg", 0);
        assertEquals(Color.RED, activity.titleView.getCurrentTextColor());
        for (int id : new int[] {R.id.imageView1, R.id.imageView2, R.id.imageView3})
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
    }

    /**
     * IDs are strings, as in ScaleServer's tables, and each name is "Nr. " plus the ID, so a row's
     * text reveals which ID it came from.
     */
    static JSONArray rows(int... ids) throws Exception
    {
        JSONArray rows = new JSONArray();
        for (int id : ids)
            rows.put(new JSONObject().put("ID", String.valueOf(id)).put("Name", "Nr. " + id));
        return rows;
    }

    /** Tables whose IDs differ from their positions, and a selection of Funk-ID 4 with mask. */
    static GlobalData select(int mask) throws Exception
    {
        // The application object is the GlobalData every activity reads.
        GlobalData data = (GlobalData) RuntimeEnvironment.getApplication();
        data.setFunkIdRows(rows(4));
        data.setSchlagRows(rows(8, 9));
        data.setArticleRows(rows(3, 7));
        data.setCustomerRows(rows(5, 2));
        data.setForwarderRows(rows(6));
        data.setWarehouseRows(rows(1));
        // LagerID 9 exists only among the Schlag rows and no forwarder ID is given, so both
        // lookups must miss.
        data.applySelection(new JSONObject("{\"id\":4,\"data\":{\"Name\":\"LKW\",\"Leergewicht\":900,"
                + "\"ProduktID\":7,\"KundeID\":2,\"LagerID\":9,\"Pflicht\":" + mask + "}}"));
        return data;
    }

    @Test
    public void selectionTurnsIdsIntoPositions() throws Exception
    {
        // Mask 6 sets bits 2 and 4, the Artikel and Kunde rows of the weighing screen.
        GlobalData data = select(6);
        assertEquals("LKW", data.getTitle());
        assertEquals(900, data.getTareWeight());
        assertEquals(6, data.getMandatory());
        // ProduktID 7 sits at position 1 of rows (3, 7), and KundeID 2 at position 1 of rows (5,
        // 2).
        assertEquals(1, data.getArticleIndex());
        assertEquals(1, data.getCustomerIndex());
        // an ID that no row has, and one that is missing, give -1
        assertEquals(-1, data.getWarehouseIndex());
        assertEquals(-1, data.getForwarderIndex());
        assertEquals(0, data.getDirectionIndex());

        // setCustomerIndexById looks the ID up the same way: 5 sits at position 0.
        data.setCustomerIndexById(5);
        assertEquals(0, data.getCustomerIndex());

        // A selection with id 0 is ignored: title, article index and mask keep the earlier values.
        data.applySelection(new JSONObject("{\"id\":0,\"data\":{\"Name\":\"X\",\"ProduktID\":3,\"Pflicht\":1}}"));
        assertEquals("LKW", data.getTitle());
        assertEquals(1, data.getArticleIndex());
        assertEquals(6, data.getMandatory());
    }

    @Test
    public void weighingRowsAndRequiredMask() throws Exception
    {
        // Schlag and Kunde required and not chosen
        GlobalData data = select(1 | 4);
        // select leaves Kunde at position 1, so it is cleared to -1 here.
        data.setCustomerIndex(-1);
        // The screen is built with no intent; its rows come from GlobalData.
        WiegenDurchfuehrenActivity weighing = Robolectric.buildActivity(WiegenDurchfuehrenActivity.class).setup().get();
        ListView list = (ListView) weighing.findViewById(R.id.listView);
        int red = Color.parseColor("#A01010");
        int green = Color.parseColor("#108010");
        // Required and empty rows are red and all others green, empty or not: rows 0 and 2 match
        // mask bits 1 and 4.
        int[] colours = {red, green, red, green, green, green};
        // Article position 1 shows "Nr. 7", the warehouse miss shows empty and direction 0 shows
        // "Eingang".
        String[] texts = {"", "Nr. 7", "", "", "", "Eingang"};
        for (int i = 0; i < 6; i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.itemtext);
            assertEquals(texts[i], text.getText().toString());
            assertEquals(colours[i], text.getCurrentTextColor());
        }
        // An incomplete screen answers the done button with a message and stays open.
        weighing.findViewById(R.id.dowiegenbutton).performClick();
        assertEquals("Bitte wählen Sie alle rot gekennzeichneten Daten aus!", message());
        assertFalse(weighing.isFinishing());

        // each bit of the mask asks for its own row only
        IntConsumer[] clear = {data::setSchlagIndex, data::setArticleIndex, data::setCustomerIndex,
                data::setForwarderIndex, data::setWarehouseIndex, data::setDirectionIndex};
        for (int i = 0; i < 6; i++) {
            // Row i is tried with only bit i and with all six bits but bit i; for i = 2 these
            // masks are 4 and 59.
            for (int mask : new int[] {1 << i, 0x3f & ~(1 << i)}) {
                // select changes the GlobalData that the screen built above reads, and setting
                // every row to 0 must make that same screen complete.
                select(mask);
                for (IntConsumer row : clear)
                    row.accept(0);
                assertTrue(weighing.isComplete());
                clear[i].accept(-1);
                // Clearing row i makes the screen incomplete only when the mask has bit i.
                assertEquals("row " + i + " mask " + mask, mask != 1 << i, weighing.isComplete());
            }
        }
    }

    @Test
    public void timeoutMessagePerRequest() throws Exception
    {
        settings("127.0.0.1", closedPort());
        // This MainActivity gets no replies, so its data holds only what the loop sets.
        MainActivity activity = launch();
        String[] messages = {"", "Auswahl wird verworfen.", "Leergewicht nicht gesetzt.",
                "Nullen nicht durchgeführt.", "Wägung wird verworfen.", "Auswahl wird verworfen."};
        // Codes 2 to 7 each add their own text after "Keine Antwort von TeWaSo. ", except code 2,
        // which gives an empty message.
        for (int code = 2; code <= 7; code++) {
            activity.data.errorCode = code;
            activity.showErrorDialog();
            String expected = code == 2 ? "" : "Keine Antwort von TeWaSo. " + messages[code - 2];
            assertEquals(expected, message());
            // showErrorDialog resets errorCode to 0 after each call.
            assertEquals(0, activity.data.errorCode);
        }
    }
}
