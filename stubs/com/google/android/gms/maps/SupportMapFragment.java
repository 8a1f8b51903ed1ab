// Stand-in for the Google Maps API (not available here): the map fragment. Its view is an empty
// View; getMap() gives the GoogleMap stand-in that this fragment keeps.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment
{
    private final GoogleMap map = new GoogleMap();

    public final GoogleMap getMap()
    {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new View(getActivity());
    }
}
