/*
 * Weighing screen. It lists six fields (Schlag, article, customer, forwarder, warehouse, delivery
 * type) whose chosen rows live in GlobalData, and starts the weighing through
 * WiegenConfirmListener. Picks come back through onActivityResult, where request codes 0 to 5
 * follow the same order as the row labels and store the returned position. A Schlag pick also
 * starts fetchData, which waits for further data in a WiegenWaitTask. isComplete checks the
 * selection against the Pflicht bit mask.
 */
package de.calvarel.tellscale;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class WiegenDurchfuehrenActivity extends ActionBarActivity {

    GlobalData data = null;
    ListView listView = null;
    WiegenRowAdapter adapter = null;
    ProgressDialog progressDialog = null;

    /**
     * Each set bit of the mask requires its index to be 0 or more: 1 Schlag, 2 article, 4
     * customer, 8 forwarder, 16 warehouse, 32 direction. Example: mask 6 with article 2 and
     * customer -1 gives false; mask 0 is always complete.
     */
    final boolean isComplete()
    {
        boolean complete = true;

        if( (data.getMandatory() & 1 ) == 1 )
            complete &= (data.getSchlagIndex() >= 0);

        if( (data.getMandatory() & 2 ) == 2 )
            complete &= (data.getArticleIndex() >= 0);

        if( (data.getMandatory() & 4 ) == 4 )
            complete &= (data.getCustomerIndex() >= 0 );

        if( (data.getMandatory() & 8 ) == 8 )
            complete &= (data.getForwarderIndex() >= 0 );

        if( (data.getMandatory() & 16 ) == 16 )
            complete &= (data.getWarehouseIndex() >= 0 );

        if( (data.getMandatory() & 32) == 32 )
            complete &= (data.getDirectionIndex() >= 0);

        return complete;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the runnable runs on that same
     * thread, and this must be called from a thread that has one.
     */
    final void refreshList()
    {
        Handler handler = new Handler();
        handler.post(new WiegenNotifyRunnable(this));
    }

    /**
     * dataReady is cleared before the task starts, and state 7 is set only after execute has been
     * called.
     */
    private void fetchData()
    {
        data.dataReady = false;
        progressDialog = ProgressDialog.show(this, "Warte auf Daten",
            "Bitte warten...", true);

        WiegenWaitTask task = new WiegenWaitTask(this);
        task.execute();
        data.state = 7;
    }

    /**
     * The parameter data is the result intent and hides the field, which is used as this.data. A
     * missing "selectedItem" gives -1, which stores no choice; a cancelled pick changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            int index = data.getIntExtra("selectedItem",-1);

            switch (requestCode){
                case 0:
                    this.data.setSchlagIndex(index);
                    fetchData();
                    break;

                case 1:
                    this.data.setArticleIndex(index);
                    break;

                case 2:
                    this.data.setCustomerIndex(index);
                    break;

                case 3:
                    this.data.setForwarderIndex(index);
                    break;

                case 4:
                    this.data.setWarehouseIndex(index);
                    break;

                case 5:
                    this.data.setDirectionIndex(index);
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiegen_durchfuehren);
        setTitle("TELLscale Wiegen:");

        data = (GlobalData) getApplicationContext();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wiegen_durchfuehren, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Rebuilt on each onStart, so the title and rows reflect GlobalData after a child activity
        // returns.
        TextView titleView = (TextView) findViewById(R.id.FunkIDtextView);
        titleView.setText("Funk-ID:" + data.getTitle());

        Button wiegenBtn = (Button) findViewById(R.id.dowiegenbutton);
        wiegenBtn.setOnClickListener(new WiegenConfirmListener(this));

        listView = (ListView) findViewById(R.id.listView);
        String[] items = {"Schlag:","Artikel:","Kunde:","Spediteur:","Lager:","Lieferart:"};

        adapter = new WiegenRowAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new WiegenItemClickListener(this));
    }
}
