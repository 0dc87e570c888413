/*
 * Reacts to taps on the weighing list. The tapped position is stored as "selectedItem" on the
 * activity's intent, and each of rows 0 to 5 opens DataSelectActivity with one of the six
 * activity.data row lists as JSON text plus a title. Rows from position 6 on only record
 * selectedItem and start nothing.
 */
package de.calvarel.tellscale;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;

class WiegenItemClickListener implements AdapterView.OnItemClickListener {
    final WiegenDurchfuehrenActivity activity;

    WiegenItemClickListener(WiegenDurchfuehrenActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onItemClick(final AdapterView l, final View v, final int position, final long id) {
        // als selektiertes item merken
        activity.getIntent().putExtra("selectedItem", position);
        // Liste anzeigen ?
        if (position < 6) {
            Intent lin = new Intent(activity.getApplicationContext(), DataSelectActivity.class);
            JSONArray items = null;
            String title="";
            switch (position) {
                case 0:
                    items = activity.data.getSchlagRows();
                    title="Schlag";
                    break;
                case 1:
                    items = activity.data.getArticleRows();
                    title="Artikel";
                    break;
                case 2:
                    items = activity.data.getCustomerRows();
                    title="Kunde";
                    break;
                case 3:
                    items = activity.data.getForwarderRows();
                    title="Spediteur";
                    break;
                case 4:
                    items = activity.data.getWarehouseRows();
                    title="Lager";
                    break;
                case 5:
                    items = activity.data.getDirectionRows();
                    title="Lieferart";
                    break;
            }
            // For example, a tap on position 2 sends getCustomerRows() as text under "DataList",
            // titled "Kunde".
            String ser=items.toString();
            lin.putExtra("DataList",ser);
            lin.putExtra("Title", title);

            // The position doubles as the request code, 0 to 5, so each list gets its own code for
            // matching the returned result.
            activity.startActivityForResult(lin, position);
        }
    }
}
