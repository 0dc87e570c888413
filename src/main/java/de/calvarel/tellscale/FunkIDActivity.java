/*
 * Lists the Funk-ID rows sent as JSON in the "FunkIDList" extra and lets the user pick one.
 * onCreate sets the layout and fetches the shared GlobalData application object. onStart parses
 * the extra, binds the rows through a FunkIdListAdapter and hands taps to a
 * FunkIdItemClickListener.
 */
package de.calvarel.tellscale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

public class FunkIDActivity extends ActionBarActivity {

    GlobalData data = null;
    ListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funk_id);
        setTitle("TELLscale Funk-ID:");

        data = (GlobalData) getApplicationContext();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.funk_id, menu);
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

        Intent intent = getIntent();
        String dataStr = intent.getStringExtra("FunkIDList");

        JSONArray data_list = null;

        // A parse failure is only logged; data_list then stays null and is passed to the adapter
        // unchanged.
        try {
            data_list = new JSONArray(dataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter and click listener are created anew on each onStart, replacing the ones from
        // the previous start.
        listView = (ListView) findViewById(R.id.listView);
        FunkIdListAdapter adapter = new FunkIdListAdapter(this, data_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FunkIdItemClickListener(this));

    }
}
