package de.calvarel.tellscale;

import android.os.AsyncTask;

/**
 * Polls once a second until data.dataReady is set or about 30 seconds pass, then
 * refreshes the view on the UI thread.
 */
class WiegenWaitTask extends AsyncTask {

    final WiegenDurchfuehrenActivity activity;

    WiegenWaitTask(WiegenDurchfuehrenActivity activity) {
        this.activity=activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // cnt goes up 29 times, and the next pass sets zeit_abgelaufen, so there are at most 30
        // one-second waits.
        int cnt=0;
        boolean zeit_abgelaufen=false;
        while((!activity.data.dataReady)&&(!zeit_abgelaufen))
        {
            if(cnt<29)
            {
                cnt++;
            }
            else
                zeit_abgelaufen=true;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(activity.data.dataReady)
        {
            if(activity.progressDialog!=null)
                activity.progressDialog.dismiss();

            activity.data.errorCode=0;
        }
        // publishProgress hands over to onProgressUpdate, which runs on the UI thread.
        publishProgress();
        return null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        if(activity.data.dataReady)
            activity.refreshList();
    }



}
