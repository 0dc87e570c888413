/*
 * Fragment that shows fragment_main; the empty public constructor is the one the framework calls
 * when it recreates the fragment.
 */
package de.calvarel.tellscale;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainFragment extends Fragment
{

	public MainFragment()
	{

	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }
}
