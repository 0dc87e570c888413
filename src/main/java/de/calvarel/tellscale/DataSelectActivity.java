/*
 * Shows a list built from JSON passed in the launching intent and returns the tapped row's
 * position to the caller. onCreate only sets up the layout. onStart reads the "Title" and
 * "DataList" extras, parses the list into a JSONArray, hands it to a DataListAdapter and attaches
 * a SelectItemListener, which puts the position back on the same intent as the result.
 */
package de.calvarel.tellscale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class DataSelectActivity extends ActionBarActivity {

    ListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_select);
        setTitle("TELLscale Auswahl:");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.data_select, menu);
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

        // onStart runs on every return to the foreground, so the title set in onCreate is replaced
        // by this extra each time.
        String title = intent.getStringExtra("Title");
        setTitle(title);

        TextView title_view = (TextView) findViewById(R.id.textViewTitel);
        title_view.setText("Auswahl:" + title);

        String dataStr = intent.getStringExtra("DataList");

        JSONArray data_list = null;

        // If the extra is not valid JSON, the exception is only logged and data_list stays null,
        // which is then handed to the adapter as is.
        try {
            data_list = new JSONArray(dataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listView = (ListView) findViewById(R.id.listView);

        DataListAdapter adapter = new DataListAdapter(this, data_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new SelectItemListener(this));
    }
}
