package de.calvarel.tellscale;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen for "server" and "serverport", kept as text in the default shared preferences
 * that MainActivity reads in onStart.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
