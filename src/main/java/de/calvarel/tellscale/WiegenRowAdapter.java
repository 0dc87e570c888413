/*
 * Draws the rows of the weighing list. Every row shows its label from items, and rows 0 to 5 also
 * show the Name of the entry selected in the matching GlobalData list, read through its index
 * getter, where -1 means nothing is selected. A row stays green unless its value is empty and its
 * bit in the getMandatory mask is set; in that case, both its label and its value turn red.
 */
package de.calvarel.tellscale;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class WiegenRowAdapter extends ArrayAdapter {
	private final Context context;
	private final String[] items;
    GlobalData globalData;
	public WiegenRowAdapter(Context context,String[]items) {

		super(context, R.layout.rowlayout, items);
		this.context = context;
		this.items=items;
		// The cast requires the application object to be a GlobalData; otherwise construction
		// throws ClassCastException.
		globalData = (GlobalData) context.getApplicationContext();
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.rowlayout, parent, false);
		TextView itemlabel = (TextView) rowView.findViewById(R.id.itemlabel);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
		itemlabel.setText(items[position]);
        String txt="";
        int color= Color.parseColor("#108010");
        // Any exception while reading a selection, such as an index beyond the end of its array,
        // is printed and leaves txt empty, which can then turn a mandatory row red.
        try {
            switch (position) {
                case 0:
                    if (globalData.getSchlagIndex()>-1) {
                        int idx = globalData.getSchlagIndex();
                        txt = globalData.getSchlagRows().getJSONObject(idx).optString("Name");
                    }
                    break;
                case 1:
                    if (globalData.getArticleIndex()>-1) {
                        int idx = globalData.getArticleIndex();
                        txt = globalData.getArticleRows().getJSONObject(idx).optString("Name");
                    }
                    break;
                case 2:
                    if (globalData.getCustomerIndex()>-1) {
                        int idx = globalData.getCustomerIndex();
                        txt = globalData.getCustomerRows().getJSONObject(idx).optString("Name");
                    }
                    break;
                case 3:
                    if (globalData.getForwarderIndex()>-1) {
                        int idx = globalData.getForwarderIndex();
                        txt = globalData.getForwarderRows().getJSONObject(idx).optString("Name");
                    }
                    break;
                case 4:
                    if (globalData.getWarehouseIndex()>-1) {
                        int idx = globalData.getWarehouseIndex();
                        txt = globalData.getWarehouseRows().getJSONObject(idx).optString("Name");
                    }
                    break;
                case 5:
                    if (globalData.getDirectionIndex()>-1) {
                        int idx = globalData.getDirectionIndex();
                        txt = globalData.getDirectionRows().getJSONObject(idx).optString("Name");
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            txt="";
        }
        TextView itemtext = (TextView) rowView.findViewById(R.id.itemtext);
        itemtext.setText(txt);

        // leere Felder rot anzeigen, die als notwendig markiert wurden
        int actmask=globalData.getMandatory();
        // The row position selects the mask bit. Position 3 gives m = 8, so with a mask of 10
        // (binary 1010) row 3 is mandatory, while row 2, with m = 4, is not.
        int m=1<<position;
        boolean notwendig=((actmask & m)==m);
        // Rows from 6 on never get text, so they turn red whenever their bit is set.
        if(txt.isEmpty()&&notwendig)
            color=Color.parseColor("#A01010");
        itemtext.setTextColor(color);
        itemlabel.setTextColor(color);

		return rowView;
	}
}
