/*
 * Lets the user choose a default map location and keeps it in a static field, so it outlives this
 * activity and is shown again when the screen is rebuilt. onCreate stacks a row of search, reset
 * and close buttons above a map fragment and listens for taps on the map. Each way of choosing
 * ends in updateMap, which recentres the camera, swaps the marker and stores the point. The
 * address search uses two dialogs held in the same static field: showSearchDialog asks for text,
 * and showAddressDialog lists the matches in addresses, whose chosen entry onItemClick passes to
 * updateMap before dismissing the dialog.
 */
package com.dalrarex.client.android;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * The map editor screen: sets the default location by a tap on the map, by an address search or by
 * a reset to 0,0.
 */
public class NPD_MapEditorView extends NPD_MapEditor implements AdapterView.OnItemClickListener
{
    /** the default location picked on this screen */
    static LatLng defaultLocation = null;

    /** the address search dialog, then the dialog of its results */
    static Dialog dialog = null;

    /**
     * Used as the dialog's context in showSearchDialog.
     */
    NPD_MapEditorView self = this;
    /**
     * The search matches. Both showAddressDialog and onItemClick read it, so it must be filled
     * before the result list is shown; a list position indexes it directly.
     */
    ArrayList<Address> addresses = null;
    GoogleMap googleMap = null;
    /**
     * The one visible marker; updateMap hides the previous one before adding the next.
     */
    Marker marker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(this);
        content.addView(buttons);
        FrameLayout mapFrame = new FrameLayout(this);
        // The frame needs a resource id so that the map fragment can be added into it below.
        mapFrame.setId(R.id.ob_map);
        // Height 0 with weight 1 makes the map take all the height the button row leaves.
        content.addView(mapFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

        Button search = new Button(this);
        search.setText(R.string.naddress);
        search.setOnClickListener(new MapEditorSearchListener(this));
        buttons.addView(search);
        Button reset = new Button(this);
        reset.setText(R.string.map_reset);
        reset.setOnClickListener(new MapEditorResetListener(this));
        buttons.addView(reset);
        Button close = new Button(this);
        close.setText(R.string.closen);
        close.setOnClickListener(new MapEditorCloseListener(this));
        buttons.addView(close);
        setContentView(content);

        SupportMapFragment mapFragment = new SupportMapFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.ob_map, mapFragment).commit();
        googleMap = mapFragment.getMap();
        googleMap.setOnMapClickListener(new MapClickListener(this));
        // Because defaultLocation is static, a point chosen on an earlier visit is centred and
        // marked again here.
        if (defaultLocation != null)
        {
            updateMap(defaultLocation.latitude, defaultLocation.longitude);
        }
    }

    /**
     * Centres the map on the location, marks it, and keeps it as the default location.
     */
    final void updateMap(double latitude, double longitude)
    {
        // Stored first so that the camera and the marker both use this same point.
        defaultLocation = new LatLng(latitude, longitude);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, NoteLocationFragment.detailZoom));
        // The old marker is only hidden, not removed from the map, so just the newest one shows.
        if (marker != null)
        {
            marker.setVisible(false);
        }
        marker = googleMap.addMarker(new MarkerOptions().position(defaultLocation));
    }

    /**
     * Clears the editor's static state.
     */
    static void reset()
    {
        defaultLocation = null;
        dialog = null;
    }

    /**
     * Asks for an address to search for.
     */
    final void showSearchDialog()
    {
        dialog = new Dialog(self);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_search_address);

        Button title = (Button) dialog.findViewById(R.id.eChangeTitle);
        title.setText(getString(R.string.naddress));
        title.setOnClickListener(new MapSearchCancelListener(this));

        EditText edit = (EditText) dialog.findViewById(R.id.eNoteItem);
        edit.setText("");
        ImageButton searchButton = (ImageButton) dialog.findViewById(R.id.ib_searchAddress);
        searchButton.setOnClickListener(new MapSearchClickListener(this));

        // Posting with a 50 ms delay makes the focus step run after this method returns and the
        // dialog has been shown.
        edit.postDelayed(new EditorFocusRunnable(this, edit), 50);
        dialog.show();
    }

    /**
     * Lists the found addresses in the dialog; a pick moves the map there.
     */
    final void showAddressDialog(Context context, Dialog resultDialog)
    {
        ArrayList<String> lines = new ArrayList<String>();
        for (Address address : addresses)
        {
            // Only the first address line of each match is listed, one row per entry of addresses
            // and in the same order.
            lines.add(address.getAddressLine(0));
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lines));
        list.setOnItemClickListener(this);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(list);
        resultDialog.show();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Address address = addresses.get(position);
        updateMap(address.getLatitude(), address.getLongitude());
        // Dismisses whichever dialog the static field holds at this moment.
        dialog.dismiss();
    }
}
