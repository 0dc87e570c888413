/*
 * Main screen of the scale client. It shows the scale status, starts a background SocketThread
 * with a Handler created on the UI thread, and drives a session whose phase is the shared
 * GlobalData.state. onStart reads the server and port from the default preferences and, unless
 * already initialized, shows a progress dialog and starts polling; handleInitData stores the
 * received tables in GlobalData. Buttons and menu items open dialogs or child activities and move
 * the state on, and onActivityResult sets the next state from their results. actionBusy marks a
 * running action so that onPause keeps the session instead of resetting it.
 */
package de.calvarel.tellscale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {

    private Thread pollThread;
    TextView titleView;
    TextView tareView;
    TextView statusView;
    int serverPort = 57311;
    String server = "";
    boolean polling = true;
    private ProgressDialog progressDialog;
    int pendingError = 0;
    String pendingTitle;
    String pendingMessage;
    String pendingText;
    int connectionState = 0; // 0=inactive,1=connected,2=not connected
    boolean actionBusy = false;
    boolean initialized = false;
    private boolean dataLoaded = false;
    /**
     * Static, so the last drawn flag set is shared by all instances; -1 differs from 0, so the
     * first showStatus call in onStart draws the icons.
     */
    static int lastStatusFlags = -1;
    boolean resumed = false;
    int busyCode = 0;
    GlobalData data = null;

    /**
     * Always sets the title text, but redraws the icons and title colour only when flag differs
     * from the last value drawn. Bits: 1 resting, 2 net, 4 zero, and 8, 16 and 32 the three
     * ranges; resting wins over zero, and the lowest range bit wins. Example: flag 9 (1+8) shows
     * the resting and range-1 images, hides the net image and colours the title green; flag 4
     * shows the zero image with a red title.
     */
    void showStatus(String title, int flag)
    {
        titleView = (TextView) findViewById(R.id.textViewTitel);
        titleView.setText(title);

        if( lastStatusFlags != flag ) {
            boolean ruhLage = (flag & 1) == 1;
            boolean netto = (flag & 2) == 2;
            boolean nullen = (flag & 4) == 4;
            boolean bereich1 = (flag & 8) == 8;
            boolean bereich2 = (flag & 16) == 16;
            boolean bereich3 = (flag & 32) == 32;

            ImageView ruheLageView = (ImageView) findViewById(R.id.imageView1);
            ImageView nettoView = (ImageView) findViewById(R.id.imageView2);
            ImageView bereichView = (ImageView) findViewById(R.id.imageView3);

            if (ruhLage || nullen) {
                ruheLageView.setVisibility(View.VISIBLE);
                if (ruhLage)
                    ruheLageView.setImageResource(R.drawable.ruhelage_klein);
                else if (nullen)
                    ruheLageView.setImageResource(R.drawable.nulllage_klein);
            } else {
                ruheLageView.setVisibility(View.INVISIBLE);
            }

            if (netto) {
                nettoView.setVisibility(View.VISIBLE);
                nettoView.setImageResource(R.drawable.netto_klein);
            } else
                nettoView.setVisibility(View.INVISIBLE);

            if (bereich1 || bereich2 || bereich3) {
                bereichView.setVisibility(View.VISIBLE);
                if (bereich1)
                    bereichView.setImageResource(R.drawable.bereich_1_klein);
                else if (bereich2)
                    bereichView.setImageResource(R.drawable.bereich_2_klein);
                else if (bereich3)
                    bereichView.setImageResource(R.drawable.bereich_3_klein);

            } else {
                bereichView.setVisibility(View.INVISIBLE);
            }

            if (ruhLage)
                titleView.setTextColor(Color.GREEN);
            else
                titleView.setTextColor(Color.RED);

            lastStatusFlags = flag;
        }
    }

    /**
     * Shows an alert whose OK button has no listener and only closes it.
     */
    void showMessage(String title, String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("OK", null);
        builder.setCancelable(true);

        AlertDialog alert = builder.create();
        alert.show();

        builder.setPositiveButton("Ok", new MainAlertCancelListener(this));
    }

    /**
     * Stores the init reply in GlobalData. The reply is an array of {"Titel": name, "Data":
     * {"Rows": [...]}} items, and each item goes to the table whose title matches; unknown titles
     * are skipped. A null or empty reply sets 4101 (0x1005, shown as "Keine Init Daten erhalten")
     * and stops. A bad item sets 4099 (0x1003, "Daten - Fehler (JSON)"), and the loop goes on, so
     * the remaining tables still load.
     */
    void handleInitData(JSONArray data){

        if( data == null || data.length() < 1) {
            pendingError = 4101;
            progressDialog.dismiss();
            return;
        }

        for (int i = 0; i < data.length(); i++) {
            try {

                JSONObject item = data.getJSONObject(i);
                String title = (String) item.opt("Titel");
                item = item.optJSONObject("Data");

                if (title.equals("FunkID"))
                    this.data.setFunkIdRows(item.optJSONArray("Rows"));
                else if( title.equals("Artikel"))
                    this.data.setArticleRows(item.optJSONArray("Rows"));
                else if( title.equals("Schlag"))
                    this.data.setSchlagRows(item.optJSONArray("Rows"));
                else if( title.equals("Kunde"))
                    this.data.setCustomerRows(item.optJSONArray("Rows"));
                else if( title.equals("Spediteur"))
                    this.data.setForwarderRows(item.optJSONArray("Rows"));
                else if( title.equals("Lager"))
                    this.data.setWarehouseRows(item.optJSONArray("Rows"));
                else if( title.equals("Fahrzeug"))
                    this.data.setVehicleRows(item.optJSONArray("Rows"));

                // Set once any item has been read, even one with an unknown title; onStart then
                // goes straight to state 2 instead of 1.
                dataLoaded = true;

            } catch (JSONException e) {
                String msg = e.getMessage();
                Log.d("Fehler", msg);
                pendingError = 4099;
            }
        }

        // Any pending error moves the session to state 2; the empty-reply path above returns
        // before this point and leaves state alone.
        if( pendingError != 0)
            this.data.state = 2;
    }

    /**
     * Records code as data.errorCode, the value that showErrorDialog turns into a message, and
     * clears busyCode.
     */
    void setBusyCode(int code)
    {
        data.errorCode = code;
        this.busyCode = 0;
    }

    /**
     * Ends a pending wait: it clears both codes and closes the progress dialog if one was ever
     * shown.
     */
    final void clearPending()
    {
        this.data.errorCode = 0;
        this.busyCode = 0;

        if( progressDialog != null )
            progressDialog.dismiss();
    }

    /**
     * Closes the wait dialog and reports data.errorCode: 1 means no connection, 3 and 7 a dropped
     * selection, 4 tare not set, 5 zeroing not done and 6 a dropped weighing. Any other code gives
     * an empty message. The code is reset to 0 before the dialog shows, and the dialog's OK goes
     * to MainAlertListener.
     */
    final void showErrorDialog()
    {
        if( progressDialog != null )
            progressDialog.dismiss();

        String message = "";

        switch ( data.errorCode ){
            case 1:
                message = "Keine Antwort von TeWaSo. Keine Verbindung.";
                break;
            case 3:
                message = "Keine Antwort von TeWaSo. Auswahl wird verworfen.";
                break;
            case 4:
                message = "Keine Antwort von TeWaSo. Leergewicht nicht gesetzt.";
                break;
            case 5:
                message = "Keine Antwort von TeWaSo. Nullen nicht durchgeführt.";
                break;
            case 6:
                message = "Keine Antwort von TeWaSo. Wägung wird verworfen.";
                break;
            case 7:
                message = "Keine Antwort von TeWaSo. Auswahl wird verworfen.";
                break;
            default:
                break;
        }

        data.errorCode = 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("Fehler: Warte auf Antwort");
        builder.setPositiveButton("OK", new MainAlertListener(this));
        builder.setCancelable(true);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The Handler given to SocketThread is bound to the calling thread's Looper, so this must be
     * called from the UI thread, as onStart does. Each call starts a new thread and overwrites
     * pollThread.
     */
    final void startPolling()
    {
        polling = true;

        Handler handler = new Handler();
        pollThread = new Thread(new SocketThread(this, handler));
        pollThread.start();
    }

    /**
     * Forgets the connection so that the next onStart initializes again; startPolling sets polling
     * back to true.
     */
    final void resetFlags()
    {
        resumed = false;
        initialized = false;
        dataLoaded = false;
        polling = false;
    }

    /**
     * Enters state 4 and sets actionBusy, so onPause does not reset the session while the tare
     * progress dialog is up.
     */
    final void startTareWeighing(){
        data.state = 4;
        this.data.setState(4);
        actionBusy = true;

        progressDialog = ProgressDialog.show(this, "Leergewicht", "Bitte warten...", true );
        data.state = 4;
        this.data.setState(4);
    }

    /**
     * Same pattern as tare weighing, with state 5.
     */
    final void startZeroing(){
        actionBusy = true;
        progressDialog = ProgressDialog.show(this, "Nullen", "Bitte warten...", true);
        data.state = 5;
    }

    /**
     * Opens the settings with request code 1. actionBusy is cleared first, so the onPause that
     * follows takes the reset path.
     */
    final void openPreferences(){
        Intent intent = new Intent(this, PreferencesActivity.class);
        actionBusy = false;
        startActivityForResult(intent, 1);
    }

    /**
     * The parameter data is the result intent and hides the GlobalData field, which is reached
     * here as this.data. Request 2 returns a Funk-ID row position in "selectedItem" (-1 if absent)
     * and moves to state 3 behind a wait dialog. Request 3 with RESULT_OK starts waiting for the
     * weighing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( requestCode == 1 ){

            // onPause already reset the flags, so onStart has reconnected with the new settings.
            // Nothing may hold back onResume here: an init reply read before it sets resumed
            // would stop the polling.

        } else if( requestCode == 2 ){
            if (resultCode == RESULT_OK) {
                if (data.getExtras().containsKey("selectedItem")) {

                        progressDialog = ProgressDialog.show(this, "Warte auf Funk-ID",
                                "Bitte warten...", true);

                        this.data.setFunkIdIndex(data.getIntExtra("selectedItem", -1));
                        this.data.state = 3;
                }
            } else {
                // Left without a pick, polling falls back to state 2.
                this.data.state = 2;
            }
        }
        else if( requestCode == 3){

            if( resultCode == RESULT_OK){
                waitForWeighing();
            } else {
                this.data.state = 2;
            }
        }

        // Runs after every branch, so actionBusy is false on return, even after waitForWeighing
        // has set it.
        actionBusy = false;
    }

    /**
     * Shows the weighing wait dialog and enters state 6.
     */
    private void waitForWeighing()
    {
        actionBusy = true;
        progressDialog = ProgressDialog.show(this, "Warten auf Wägung ...", "Bitte warten...", true);
        this.data.state = 6;
    }


    /**
     * A pending error takes precedence: it closes the progress dialog, shows an error dialog and
     * is reset to 0, and its text also goes to the status line. Without one, connectionState 0, 1
     * or 2 picks the status text, and other values leave it empty. Example: pendingError 4101 is
     * 0x1005 and gives "Keine Init Daten erhalten".
     */
    void updateStatusText()
    {
        String msg ="";

        if (pendingError != 0) {

            progressDialog.dismiss();

            switch (pendingError) {
                case 0x1000:
                    msg = "Verbindungsfehler";
                    break;

                case 0x1001:
                    msg = "Unbekannter Server";
                    break;

                case 0x1002:
                    msg = "Fehler";
                    break;

                case 0x1003:
                    msg = "Daten - Fehler (JSON)";
                    break;

                case 0x1004:
                    msg = "Netzwerkfehler Fehler";
                    break;

                case 0x1005:
                    msg = "Keine Init Daten erhalten";
                    break;

                default:
                    msg = "Unbekannter Fehler";
                    break;
            }

            pendingError = 0;

            if( !msg.isEmpty() ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(msg);
                builder.setTitle("Fehler");
                builder.setPositiveButton("OK", new MainAlertDismissListener(this));
                builder.setCancelable(true);

                AlertDialog dialog = builder.create();
                dialog.show();

            }

        } else {
            switch (connectionState) {
                case 0:
                    msg = "inaktiv";
                    break;

                case 1:
                    msg = "Verbunden";
                    break;

                case 2:
                    msg = "Nicht Verbunden";
                    break;

                default:
                    break;

            }
        }

        statusView.setText(String.format(msg));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commit();
        }

        // state starts at 1, the same value onStart sets while the init data is still missing.
        this.data = (GlobalData) getApplicationContext();

        this.data.state = 1;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            openPreferences();
            return true;
        } else if( id == R.id.action_info ){
            // Marked busy so that an onPause while the info dialog is open keeps the session.
            actionBusy = true;
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.info);
            dialog.setTitle("Info");

            Button actionOk = (Button) dialog.findViewById(R.id.button_ok);
            actionOk.setOnClickListener(new DialogDismissClickListener(this, dialog));

            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * clearPending and resumed=false always run. Only when no action is busy is the session
     * dropped: state goes to 0 and all flags are reset, so the next onStart starts polling from
     * scratch.
     */
    @Override
    protected void onPause() {

        clearPending();

        resumed = false;

        if( !actionBusy ) {
            this.data.state = 0;
            resetFlags();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Called with 0 before anything else, which also redraws the icons whenever the last drawn
        // flags were not 0.
        showStatus("bitte warten", 0);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // the port is stored as text; fall back to the default when it is not a number
        try {
            // Example: a stored "57311" gives 57311, while "abc" throws and the default is used.
            serverPort = Integer.parseInt( sharedPref.getString("serverport", String.valueOf(57311)));
        } catch (NumberFormatException e) {
            serverPort = 57311;
        }
        server = sharedPref.getString("server", "");

        // An empty server shows a hint, whose OK resets the flags. Initialization below still runs.
        if (server.isEmpty() || server == "") {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Bitte geben Sie eine Adresse der TeWaSo App an.");
            builder.setTitle("Hinweis");
            builder.setPositiveButton("OK", new ResetOnClickListener(this));
            builder.setCancelable(true);

            AlertDialog alert = builder.create();
            alert.show();
        }

        // First start or after a reset: errorCode 1 is recorded, which showErrorDialog reports as
        // no connection, and polling starts behind a wait dialog. If the tables are already
        // loaded, the wait is cleared at once and state 2 is entered.
        if (!initialized) {

            setBusyCode( 1 );
            progressDialog = ProgressDialog.show(this, "Hinweis", "Warte auf Initialisierung", true);

            startPolling();

            if (!dataLoaded)
                this.data.state = 1;
            else {
                clearPending();
                this.data.state = 2;
            }
        } else {
            // Already initialized: the wait is cleared only when no action is running, so an
            // action's progress dialog stays up.
            resumed = true;
            if( !actionBusy )
                clearPending();
        }

        titleView = (TextView) findViewById(R.id.textViewTitel);
        statusView = (TextView) findViewById(R.id.textViewStatus);
        tareView = (TextView) findViewById(R.id.textViewLeergewicht);

        // Listeners are bound on every onStart, and each one is given this activity to call back
        // into.
        Button btn = (Button) findViewById(R.id.button_funkID);
        btn.setOnClickListener(new FunkIdListClickListener(this));

        Button btnTare = (Button) findViewById(R.id.buttonLeergewicht);
        btnTare.setOnClickListener(new TareButtonListener(this));

        Button btnWiegen = (Button) findViewById(R.id.buttonWiegung);
        btnWiegen.setOnClickListener(new WeighingStartClickListener(this) );

        Button btnZero = (Button) findViewById(R.id.buttonNullen);
        btnZero.setOnClickListener(new ZeroButtonListener(this));

        ImageButton reconnectBtn = (ImageButton) findViewById(R.id.buttonReconnect);
        reconnectBtn.setOnClickListener(new ReconnectClickListener(this) );
    }

}
