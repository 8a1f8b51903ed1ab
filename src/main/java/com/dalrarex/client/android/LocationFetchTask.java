/*
 * Runs one AddressSearchRequest through AsyncTask. doInBackground copies it and, for the
 * get-location label, calls geocodeAddress on the worker thread. onPostExecute then passes the
 * copy to showAddressResults on the UI thread.
 */
package com.dalrarex.client.android;

import android.os.AsyncTask;

/**
 * Geocodes in the background, then hands the copied AddressSearchRequest to the fragment on the UI thread.
 */
final class LocationFetchTask extends AsyncTask
{
  public static String ACTION_GET_LOCATION = "getlocation";

  NoteLocationFragment fragment = null;
  public int status = 1;
  AddressSearchRequest result = null;
  String message = new String("Please wait");

  public LocationFetchTask(NoteLocationFragment locationFragment, String info)
  {
    message = new String(info);
    fragment = locationFragment;
  }

  private Void searchAddress(AddressSearchRequest... requests)
  {
    try
    {
      // Only the first request is used. checked is set only when the label matches and
      // geocodeAddress returns normally. Any exception is swallowed, and if one happens before the
      // copy, result stays null.
      AddressSearchRequest request = requests[0];
      result = new AddressSearchRequest(request);
      if (request.label.equals(ACTION_GET_LOCATION))
      {
        fragment.geocodeAddress(request.value);
        result.checked = true;
      }
    }
    catch (Exception e) 
    {
    }
    return null;
  }

  protected final Object doInBackground(Object[] params) 
  {
    // The single params[0] element is wrapped back into a varargs array for searchAddress.
    return searchAddress((AddressSearchRequest) params[0]);
  }

  protected final void onCancelled()
  {
    super.onCancelled();
  } 

  protected final void onCancelled(Object result)
  {
    super.onCancelled((Void)result);
  }

  protected final void onPostExecute(Object result)
  {
    // Passes the field rather than the result argument, which is always null here.
    fragment.showAddressResults(this.result);
  } 

  protected final void onPreExecute()
  {
  } 
}
