/*
 * Holds the session state that the activities share as the Application object. It keeps the lookup
 * tables received from the server (Funk-ID, article, Schlag, customer, forwarder, warehouse,
 * vehicle), the position currently chosen in each table, and the title, tare weight and
 * mandatory-field mask of the selected Funk-ID. Activities reach it by casting
 * getApplicationContext(). The setters store the tables, and applySelection must run after the
 * tables it searches are set, because it turns the IDs in a selection into row positions with
 * indexOfId. An index of -1 means nothing is chosen.
 */
package de.calvarel.tellscale;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalData extends Application{

    private JSONArray funkIdRows = null;
    private JSONArray articleRows = null;
    private JSONArray schlagRows = null;
    private JSONArray customerRows = null;
    private JSONArray forwarderRows = null;
    private JSONArray warehouseRows = null;
    private JSONArray vehicleRows = null;
    private JSONArray directionRows = null;

    /**
     * Each index is a row position in its table, with -1 for no choice; isComplete in the weighing
     * screen tests the required ones against zero.
     */
    private int funkIdIndex = -1;
    private int articleIndex = -1;
    private int schlagIndex = -1;
    private int customerIndex = -1;
    private int forwarderIndex = -1;
    private int warehouseIndex = -1;
    private int unusedIndex = -1;
    private int directionIndex = -1;

    /**
     * state is public, and the activities also assign it directly, bypassing setState.
     */
    public int state = 0;
    private String title = "";
    private int tareWeight = 0;
    /**
     * Bit mask of required fields, taken from "Pflicht" in applySelection.
     */
    private int mandatory = 0;

    public boolean dataReady = false;
    public int errorCode = 0;

    public int getMandatory()
    {
        return mandatory;
    }

    public void setTareWeight(int tareWeight)
    {
        this.tareWeight = tareWeight;
    }

    public void setFunkIdRows(JSONArray rows)
    {
        funkIdRows = rows;
    }

    /**
     * Returns the position of the first row whose "ID" text parses to key, or -1. Keys below 1 are
     * rejected before the scan, so the 0 that optInt gives for a missing field yields -1. Example:
     * rows with IDs "3" and "7" and key 7 give 1.
     */
    private int indexOfId(JSONArray list, int key)
    {
        int ret = -1;

        if( key < 1) {
            return ret;
        }

        for (int i = 0; i < list.length(); i++){
           try {
               JSONObject object = list.getJSONObject(i);
               int itemKey = Integer.parseInt(object.optString("ID"));
               boolean found = itemKey == key;

               if( found) {
                   ret = i;
                   break;
               }

           } catch (JSONException e) {
               // A row that cannot be read as a JSONObject is logged and skipped, and the scan
               // goes on.
               e.printStackTrace();
           }
        }

        return ret;
    }

    /**
     * Applies a Funk-ID selection of the form {"id": n, "data": {...}}. An empty object or an id
     * below 1 returns before any field changes. Otherwise the name, tare weight and Pflicht mask
     * are taken over, and each referenced ID becomes a row position, which is -1 where the ID is 0
     * or not found.
     */
    public void applySelection(JSONObject data)
    {
        int id = data.length() > 0 ? data.optInt("id") : -1;
        JSONObject item = data.optJSONObject("data");

        if( id < 1) {
            return;
        }

        title = item.optString("Name");
        tareWeight = item.optInt("Leergewicht");

        articleIndex = indexOfId(articleRows, item.optInt("ProduktID"));
        customerIndex = indexOfId(customerRows, item.optInt("KundeID"));
        warehouseIndex = indexOfId(warehouseRows, item.optInt("LagerID"));
        forwarderIndex = indexOfId(forwarderRows, item.optInt("SpediteurID"));
        schlagIndex = indexOfId(schlagRows, item.optInt("SchlagID"));
        mandatory = item.optInt("Pflicht");
        // Resetting the direction to 0 satisfies the bit-32 requirement right after a selection.
        directionIndex = 0;
    }

    public int getTareWeight()
    {
        return tareWeight;
    }

    public void setArticleRows(JSONArray rows)
    {
        articleRows = rows;
    }

    public void setState(int value)
    {
        state = value;
    }

    public String getTitle()
    {
        return title;
    }

    public void setArticleIndex(int index)
    {
        articleIndex = index;
    }

    public void setSchlagRows(JSONArray rows)
    {
        schlagRows = rows;
    }
    public JSONArray getFunkIdRows()
    {
        return funkIdRows;
    }

    public void setFunkIdIndex(int index)
    {
        funkIdIndex = index;
    }

    public void setCustomerRows(JSONArray rows)
    {
        customerRows = rows;
    }

    public JSONArray getArticleRows()
    {
        return articleRows;
    }

    public void setCustomerIndex(int index)
    {
        customerIndex = index;
    }

    public void setForwarderRows(JSONArray rows)
    {
        forwarderRows = rows;
    }

    public JSONArray getSchlagRows()
    {
        return schlagRows;
    }

    public void setWarehouseRows(JSONArray rows)
    {
        warehouseRows = rows;
    }

    public void setWarehouseIndex(int index)
    {
        warehouseIndex = index;
    }

    public JSONArray getCustomerRows()
    {
        return customerRows;
    }

    public void setVehicleRows(JSONArray rows)
    {
        vehicleRows = rows;
    }

    public void setDirectionIndex(int index)
    {
        directionIndex = index;
    }

    public JSONArray getForwarderRows()
    {
        return forwarderRows;
    }

    public void setSchlagIndex(int index)
    {
        schlagIndex = index;
    }

    public JSONArray getWarehouseRows()
    {
        return warehouseRows;
    }

    public void setForwarderIndex(int index)
    {
        forwarderIndex = index;
    }

    public JSONArray getDirectionRows()
    {
        return directionRows;
    }

    /**
     * Takes a Kunde ID, as the SchlagKunde reply carries it, and keeps its position in the customer
     * rows, like applySelection.
     */
    public void setCustomerIndexById(int id)
    {
        customerIndex = indexOfId(customerRows, id);
    }

    public int getArticleIndex()
    {
        return articleIndex;
    }

    public int getFunkIdIndex()
    {
        return funkIdIndex;
    }

    public int getCustomerIndex()
    {
        return customerIndex;
    }

    public int getWarehouseIndex()
    {
        return warehouseIndex;
    }

    public int getDirectionIndex()
    {
        return directionIndex;
    }

    public int getSchlagIndex(){return schlagIndex;}

    public int getForwarderIndex(){return  forwarderIndex;}


    /**
     * The direction table is built here rather than received: three fixed rows with IDs 1 to 3.
     * JSONObject.put declares JSONException, hence the try block.
     */
    public GlobalData()
    {
        super();

        try {

            directionRows = new JSONArray();
            directionRows.put(new JSONObject().put("ID", 1).put("Name", "Eingang"))
                    .put(new JSONObject().put("ID", 2).put("Name", "Ausgang"))
                    .put(new JSONObject().put("ID", 3).put("Name", "Fremdwiegung"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
