package com.dalrarex.client.android;

import android.os.AsyncTask;

/**
 * Calls updateAlarmsForMonth in the background, then loadMonthEvents on the UI thread.
 */
final class NotifyLocationTask extends AsyncTask
{
  public static String ACTION_GET_LOCATION = "getlocation";

  NPD_HomeCalendar activity = null;
  public int status = 1;
  LabelledValue result = null;
  String message = new String("Please wait");

  public NotifyLocationTask(NPD_HomeCalendar noteActivity, String info)
  {
    message = new String(info);
    activity = noteActivity;
  }

  /**
   * Only the first element is used, and the update runs only when its label equals "getlocation".
   * checked is set only if updateAlarmsForMonth returns normally. All exceptions, including an
   * empty array, are swallowed.
   */
  private Void fetchLocation(LabelledValue... nearbyPlaces)
  {
    String s = new String("");
    try
    {
      LabelledValue nearbyPlace = nearbyPlaces[0];
      result = new LabelledValue(nearbyPlace);
      if (nearbyPlace.label.equals(ACTION_GET_LOCATION))
      {
        activity.updateAlarmsForMonth();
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
    return fetchLocation((LabelledValue[])(LabelledValue[])params);
  }

  protected final void onCancelled()
  {
    super.onCancelled();
  } 

  protected final void onCancelled(Object result)
  {
    super.onCancelled((Void)result);
  }

  /**
   * Runs whether or not the update happened, unless the task was cancelled.
   */
  protected final void onPostExecute(Object result)
  {
    activity.loadMonthEvents();
  } 

  protected final void onPreExecute()
  {
  } 
}
