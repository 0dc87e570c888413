/*
 * Turns a JSONArray of objects into list rows. getCount and getItemId follow array positions, and
 * getView inflates datalayout for each position and fills its two labels from that entry's Name
 * and ID.
 */
package de.calvarel.tellscale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataListAdapter extends BaseAdapter {

	private final Context context;
	private final JSONArray array;

	public DataListAdapter(Context context,JSONArray array) {

		this.context = context;
		this.array=array;
	}

	public int getCount() {
		return array.length();
	}

	/**
	 * Gives the JSONObject at position, or null when getJSONObject throws because the entry is not
	 * an object or the position is out of range.
	 */
	public Object getItem(int position) {

		JSONObject obj = null;
		try {
			obj = array.getJSONObject(position);
		} catch (JSONException e) {
			
		}
		return obj;
	}

	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.datalayout, parent, false);
		TextView itemlabel = (TextView) rowView.findViewById(R.id.itemdatalabel);
		TextView idlabel = (TextView) rowView.findViewById(R.id.iddatalabel);
        // Both start empty and optString returns "" for a missing key, so a bad entry shows a
        // blank name and just "ID:".
        String ID="";
        String Name="";
        try {
            JSONObject entry=array.getJSONObject(position);
            Name=entry.optString("Name");
            ID=entry.optString("ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        itemlabel.setText(Name);
        idlabel.setText("ID:"+ID);
		return rowView;
	}
}
