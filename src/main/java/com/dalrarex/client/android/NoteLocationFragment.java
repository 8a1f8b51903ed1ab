package com.dalrarex.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Fragment that shows the location of a note on a map and lets the user change it.
 * 
 * A NoteLocationFragment 'plugs in' to its activity via the note item editor.
 */
public final class NoteLocationFragment extends Fragment
implements GoogleMap.OnMarkerClickListener, RowCellCallback
{
	
	/* The task Id for performing address searches */
	public static int searchTaskId = 0;
	
	/* flag indicates whether we have shown the current location on the map for the editor session  */
	static boolean initialLocationSet = false;
	 
	/* default zoom to use when displaying a single marker */
	static int initialZoom = 18;
	
	/* zoom for when user selects a location */
	static int detailZoom = 15;
	
	/* the Melbourne Australia LatLng value  */
	static final LatLng defaultLocation = new LatLng(-37.813, 144.962);
	
	/** marker colours */
	static float[] markerHues = {
    60.0F,
    60.0F,
    240.0F,
    330.0F,
    30.0F,
    0.0F,
    180.0F,
    120.0F,
    120.0F,
    270.0F,
    120.0F,
    240.0F,
    30.0F,
    0.0F,
    60.0F,
    180.0F,
    120.0F,
    300.0F
};
	
	
	  /**
	   * Returns a marker icon tinted with the hue for the given colour index; index 0 gets the default marker.
	   */
	  public static BitmapDescriptor markerIcon(int colorIndex)
	  {
		  // Colour index 0 gets the stock marker instead of markerHues[0]. Any other index must
		  // lie within markerHues (1 to 17), or the lookup throws ArrayIndexOutOfBoundsException.
		  if(colorIndex == 0)
		  {
			  return (BitmapDescriptorFactory.defaultMarker()); // default icon for color 0
		  } else
		  {
		      return (BitmapDescriptorFactory.defaultMarker(markerHues[colorIndex]));
		  }
	  }


	/** dialog window for address searches / queries */
	Dialog dialog = null;
	
	/** the id of the current note item being edited, may be (null) */
	public String noteId = null;
	
	/** Provides editing services aand functionality for a given note item. */
	public NPD_HomeEditor editor = null;
	
	
    /**
     * Blank constructor required by the fragment framework.
     */
	public NoteLocationFragment()
	{
		super();
	}


    /**
     * Constructor that takes the id of the note being edited.
     */
	public NoteLocationFragment(String id)
	{
		super();
		// A null id throws NullPointerException here, so only the blank constructor leaves noteId
		// null.
		noteId = new String(id);
	}


	/** The main google maps map frame */
	GoogleMap googleMap;


	/** the address search query string */
	String lastQuery = new String("");

	
	/**
	 * Move the camera and zoom to centre on the currently selected position.
	 */
	private void focusCameraOnSelected()
	{
		if(googleMap == null)
		{
			googleMap = ((SupportMapFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ob_map)).getMap();
		}
		
		// Without a map there is nothing to move, so the camera stays where it is.
		if(googleMap == null) return;
			
		// Only a note with a location replaces the selection; otherwise the camera targets
		// whatever selectedLatLng already holds.
		if(NPD_HomeEditor.note.hasLocation() == true)
		{
			selectedLatLng = new LatLng(NPD_HomeEditor.note.longitude, NPD_HomeEditor.note.latitude);
		}
		
		
		// This is the same camera position onCreateView builds, so the focus tool returns to the
		// view first shown.
		CameraPosition cameraPosition = new CameraPosition.Builder()
        .target(selectedLatLng)      // Sets the center of the map to centre on the current selected location
        .zoom(17.0F)
        .bearing(90)
        .tilt(30)
        .build();

        
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}


	/* The current selected position for the note item using Google Maps API semantics */
	static LatLng selectedLatLng = new LatLng(48.8531, 2.3492);
	
	/* The google maps marker for the currently selected location */
	Marker marker = null;
	

	/** container for LocationFetchTask address search results */
	ArrayList<Address> addressResults = null;
	
	/* dialog in which we present the address search results */
    ListActionDialog addressPicker = null;
    /* the task perform address search on the background currently */ 
    LocationFetchTask searchTask;
	/** reference to this fragment non-inherited */  
	NoteLocationFragment self = this;
	
	/**
	 * Replaces the note text with the current contents of the note.
	 */
	public final void refreshEditor()
	{
		// Both calls go through editor.menuIds, so editor must already be set by onAttach.
		NPD_HomeEditor.showNoteBody(getActivity(), editor.menuIds);
		
	    NPD_HomeEditor.configureEditText(getActivity(), editor.menuIds.titleEdit);
	}
	
	
	/**
	 * Place a marker for the current selected position with suitable titles and descriptions resolved
	 * from the text of the note.
	 */
	public final void placeMarker()
	{
		// The note's colour index picks the icon; see markerIcon for the allowed range.
		BitmapDescriptor icon = markerIcon(NPD_HomeEditor.note.color);

		String title = self.getString(R.string.nentertitle);
		// A sentinel display title means there is no real title, so the localized placeholder
		// stays.
		if(NoteManager.isSentinel(NPD_HomeEditor.note.displayTitle) == false)
        {
		    title = new String(NPD_HomeEditor.note.displayTitle);
        }

		// marker is null until the first placement, so this step only runs on later calls.
		if(marker != null)
		{				
			marker.setVisible(false);
		}
		
		String snippet	= NoteManager.getNoteDisplayText(NPD_HomeEditor.note);

		// googleMap must be set here, or this throws NullPointerException. The new marker replaces
		// the field, so later calls act on the latest one only.
		marker = googleMap.addMarker(new MarkerOptions().position(selectedLatLng).title(title).snippet(snippet).icon(icon));
		
		marker.setVisible(true);
		marker.showInfoWindow();
	}
	
	
    /*
     * Called when a new fragment is created within a create/recreate cycle.
     * 
     * We inflate a suitable layout and 'find' any of the widgets that we need to get to. We also
     * register event and key handlers for various items.
     */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// If inflation fails, mainView stays null and null is returned.
		View mainView = null;
	    
		try
		{
			mainView = inflater.inflate(R.layout.fragment_edit_map, container, false);

			// If the activity was not an NPD_HomeEditor, editor is null and this throws. The catch
			// below swallows that and leaves only the inflated view.
			editor.showNote(getActivity(), self, noteId);
			refreshEditor();
			
			boolean fieldHasLocation = NPD_HomeEditor.note.hasLocation();
			
				// A stored pair of 0.0 and 0.0 counts as no location, so a note at exactly that
				// point is handled as new.
				if((fieldHasLocation == true) && ((NPD_HomeEditor.note.longitude != 0.0)  || (NPD_HomeEditor.note.latitude != 0.0)))
				{
					// note has a location so centre the map on it
					
					if(googleMap == null)
					{
						googleMap = ((SupportMapFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ob_map)).getMap();
					} else
					{
						// A map is already held, so view creation returns before wiring listeners
						// again. Listeners and marker are set up only once per fragment instance.
						return(mainView);
					}

					// getMap() returns null when the map is not available. The view then shows
					// without listeners or marker.
					if(googleMap != null)
					{
						if(NPD_HomeEditor.note.hasLocation() == true)
						{
							selectedLatLng = new LatLng(NPD_HomeEditor.note.longitude, NPD_HomeEditor.note.latitude);
						}
						
						googleMap.setOnMapClickListener(new MapPressListener(self));

						googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, initialZoom));
					
						googleMap.animateCamera(CameraUpdateFactory.zoomIn());

						googleMap.animateCamera(CameraUpdateFactory.zoomTo(detailZoom));
						  
						
						CameraPosition cameraPosition = new CameraPosition.Builder()
				           .target(selectedLatLng)      // Sets the center of the map to centre on the current selected location
				           .zoom(17.0F)
				           .bearing(90)
				           .tilt(30)
				           .build();

				        
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						
						googleMap.setMyLocationEnabled(true);

						googleMap.b();

						// Marker clicks open the plain note editor; see onMarkerClick.
						googleMap.setOnMarkerClickListener(self);
							
						// placeMarker reads selectedLatLng, so the selection is set above before
						// this call.
						placeMarker();
					}	
				} else
				{			
					// note does not have any location so show new location activity
					
					if(googleMap == null)
					{
						googleMap = ((SupportMapFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ob_map)).getMap();
					} else
					{
						// Same single setup rule as the located branch above.
						return(mainView);
					}
					
					if(googleMap != null)
					{
						googleMap.setMyLocationEnabled(true);
						
						// There is no marker yet, so this tap listener does nothing until
						// FirstLocationListener places one.
						googleMap.setOnMapClickListener( new MapTapListener(self));
						
						// Each new map note takes its own first fix.
						initialLocationSet = false;
					    googleMap.setOnMyLocationChangeListener( new FirstLocationListener(self));
					}
				}
		} catch(Exception e)
		{
		}
		
		return(mainView);
	}	    
	
	
    /*
     * Called when the fragment is attached to its parent activity.
     */
	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			// A different activity type fails the cast and leaves editor null. Every later editor
			// call then throws NullPointerException.
			editor = (NPD_HomeEditor) activity;

		}
		catch(Exception e)
		{
			editor = null;
		}	   
	}


	  /**
	   * Handle a click on a header row.
	   */
	  @Override
	  public final void onHeaderClick(int header)
	  {
	  }
	  


	  /**
	   * on item long click handler
	   */
	  @Override
	  public final void onItemLongClick(int item)
	  {
	  }

	  
	  /**
	   * Handle a long click press on a row.
	   */
	  @Override
	  public final void onRowLongClick(int row)
	  {
	  }
	  
	  /**
	   * Dispatches MenuIds rows. DISCARD and SHARE do nothing here.
	   */
	  @Override
	  public final void onCellClick(int row, int column)
	  {
		  if(row == MenuIds.SAVE)
		  {
			editor.saveNote(true, true);
		 } // SAVE
		  
		  else if(row == MenuIds.DISCARD)
		  {
		  }
		  
		  else if(row == MenuIds.PRIMARY_TOOL)
		  {
			  // maps
			  String uri = "geo:" + NPD_HomeEditor.note.longitude + "," +  NPD_HomeEditor.note.latitude + "(MyTest)";
			 
				// The URI puts the note's longitude field first, then latitude, then the label.
				// For example, fields 1.5 and 2.5 give geo:1.5,2.5(MyTest).
				Intent deepIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));    				
			    // Naming the Maps activity explicitly makes startActivity throw
			    // ActivityNotFoundException when that app is not installed.
			    deepIntent.setClassName("com.google.android.apps.maps", 
						"com.google.android.maps.MapsActivity");
				startActivity(deepIntent);
		  } // MAPS
		  
		  else if(row == MenuIds.SECONDARY_TOOL)
		  {
			// location search
			  
			  		final Context caller = editor;
	    			// The dialog is kept in a field because both search listeners read the query
	    			// box through fragment.dialog.
	    			dialog = new Dialog(caller);
	    			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    			// requestWindowFeature must come before setContentView, or Android throws
	    			// AndroidRuntimeException.
	    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    			dialog.setContentView(R.layout.dlg_search_address);
	    			
	    	        Button changeTitle = (Button) dialog.findViewById(R.id.eChangeTitle);        
	    	        String caption = caller.getString(R.string.naddress);
	    	        changeTitle.setText(caption);
	    	        
	    	        final EditText edit = (EditText) dialog.findViewById(R.id.eNoteItem);       
	    	        // The query box always starts empty; lastQuery changes only when a search is
	    	        // submitted.
	    	        edit.setText("");

	    	        edit.setOnEditorActionListener(new SearchSubmitListener(self));
	    	    	
	    	    	ImageButton searchButton = (ImageButton) dialog.findViewById(R.id.ib_searchAddress);
	    	        searchButton.setOnClickListener(new SearchButtonListener(self));
	    	        
	        		// show up the  keyboard and place cursor in correct box
	    	        edit.postDelayed(new FocusKeyboardRunnable(self, edit, caller), 50);    

	        		// The focus runnable posted 50 ms earlier fires after show(), once the box is
	        		// on screen.
	        		dialog.show();	        		
	    		  
		  } //Address
			  		  
		  else if(row == MenuIds.TERTIARY_TOOL)
		  {
			// show selected location
			  focusCameraOnSelected();
			  
		  } // Focus

		  else if(row == MenuIds.CAPTION)
		  {
			  editor.openNoteEditorRich(getActivity(), NoteEditorController.REQUEST_EDIT_CAPTION);

		  } // CAPTION
		  
		  else if(row == MenuIds.SHARE)
		  {
		  } // SHARE
		  
		  else if(row == MenuIds.ALARM)
		  {
			  editor.showReminderDialog();

		  } // ALARM
		  
		  else if(row == MenuIds.MORE)
		  {
			  // more
			  editor.OnMenuMore(editor.menuIds.viewActionsButton);		  
		  } // MORE
		  
		  else if(row == MenuIds.DELETE)
		  {
			// delete
			  NPD_Home.showYesNoDialog(editor, editor.getString(R.string.noten), editor.getString(R.string.deleten), NPD_Home.REQUEST_DELETE, editor);
			 
		  } // DELETE
		  
		  else if(row == MenuIds.REMINDER)
		  {
			// shortcut
			editor.editReminder();		      
		  } // REMINDER
		  
		  else if(row == MenuIds.CATEGORY)
		  {
			// category selector
			editor.startCategoryPicker(editor, NPD_HomeEditor.note.color);			  
		  } // CATEGORY
		  
	  }

	  
	  /**
	   * Handle cell item picks.
	   */
	  @Override
	  public final void onCellItemClick(int row, int column)
	  {

		  // Only rows tagged with searchTaskId, the address picker, are handled; other rows are
		  // ignored.
		  if(row == searchTaskId)
		  {
			  // did we pick a search result
			  
			  if(addressPicker != null)
              {
                  // The picker is dismissed and dropped first, so a later search builds a fresh
                  // one.
                  addressPicker.dismiss();
                  addressPicker = null;
              }
			  
			  // addressResults is null after a failed geocode, and also from the moment a new
			  // search starts.
			  if(addressResults == null)
			  {
				  // search failed or cancelled
			  } else
			  {
				  // pick search results
				  Address pick = addressResults.get(column);
				  
				  // column is the picker row index, which follows addressResults order. An index
				  // outside the list throws IndexOutOfBoundsException.
				  double longitude = pick.getLongitude();
				  double latitude	= pick.getLatitude();
				   
				  // The pick is stored in the note before the camera and marker read it.
				  NPD_HomeEditor.note.setLocation(latitude, longitude, "yes", "");
					
                  // focusCameraOnSelected copies the note's location into selectedLatLng, which
                  // placeMarker then uses, so this order matters.
                  focusCameraOnSelected();
                  placeMarker();
			  }
			  
		  }  // process address results
	  }

	
	/*
	 * displays a list with address search results from the locations fetch task
	 */
	final void showAddressResults(AddressSearchRequest request)
	{
		// There is nothing to show when the search failed or has not finished.
		if(addressResults == null) return;
		// An unchecked item shows no list even when results exist.
		if(request.checked == false) return;
		
		int count = addressResults.size();
        int index = 0;
        
		try
		{    		
			// An empty result list shows no picker at all.
			if(count > 0)
			{
				addressPicker = new ListActionDialog(getActivity(), self, "", ListActionDialog.dismissPending);
				
	        	// Tagging the picker with searchTaskId lets onCellItemClick recognise its picks.
	        	addressPicker.setPosition(searchTaskId); // global address search id
	        	addressPicker.setTitle(lastQuery); // address search query
				
	            // Set up the detail rows
				for(Address address : addressResults)
	            {
					String addr = address.getAddressLine(0);
					String locale = address.getLocality();
					String country  = address.getCountryName();
					String displayItem = null;
					
					// A first line equal to the query, ignoring case, is shown alone in lower
					// case. For example, query "Main St" and line "MAIN ST" give "main st".
					if(addr != null && addr.toLowerCase().equals(lastQuery.toLowerCase()))
					{
					   displayItem = new String(addr.toLowerCase());	
					} else
					{
                        // Otherwise the parts present are joined, each followed by a space. For
                        // example, line "1 High St", locality "Townville" and no country give "1
                        // High St Townville ".
                        if(addr != null)
                        {
                            displayItem = addr + " ";
                        }
                        
                        if(locale != null)
                        {
                            if(displayItem == null)
                            {
                                displayItem = locale + " ";
                            } else
                            {
                                displayItem = displayItem + locale + " ";
                            }
                        }
                        
                        if(country != null)
                        {
                            if(displayItem == null)
                            {
                                displayItem = country + " ";
                            } else
                            {
                                displayItem = displayItem + country + " ";
                            }
                        }
                        
                        // An address with no line, locality or country still gets a row, with an
                        // empty label, so row indexes stay aligned with addressResults.
                        if(displayItem == null)
                        {
                            displayItem = new String("");
                        }
					}

					// index counts rows in addressResults order; onCellItemClick looks the pick up
					// by it.
					MenuEntry entry = new MenuEntry(index++, getResources().getDrawable(R.drawable.empty), displayItem);
					addressPicker.addItem(entry);
	            }
					
				addressPicker.show();
			}
		} catch(Exception e)
		{
		}
	}
	
	

	/**
	 *  Looks up at most five addresses matching the given text and keeps them in addressResults.
	 */
	public final void geocodeAddress(String target)
	{
		try
		{
			Geocoder gc = new Geocoder(editor);

			// isPresent() is false when the platform has no geocoding backend. addressResults then
			// keeps its earlier value.
			if(Geocoder.isPresent() == true)
			{
			    // This is a blocking lookup of at most 5 matches. An IOException leaves
			    // addressResults unchanged.
			    addressResults = (ArrayList<Address>) gc.getFromLocationName(target, 5);
			}
		}
		catch(IOException e)
		{
		}
	}


	/**
	 * Returning true consumes the click, so the map's default marker behaviour is skipped.
	 */
	@Override
	public final boolean onMarkerClick(Marker arg0)
	{
        // specifies user has tapped on an existing location marker
		editor.openNoteEditorPlain(editor, NoteEditorController.REQUEST_EDIT_TEXT);
		return(true);
	}

}
