package com.dalrarex.client.android;

import android.os.AsyncTask;

/**
 * Calls updateAlarmsForMonth in the background, then loadMonthEvents on the UI thread.
 */
final class MonthLoadTask extends AsyncTask
{
  public static String ACTION_LOAD_MONTH = "getlocation";

  NPD_HomeCalendar activity = null;
  public int status = 1;
  MonthLoadRequest result = null;
  String message = new String("Please wait");

  public MonthLoadTask(NPD_HomeCalendar noteActivity, String info)
  {
    message = new String(info);
    activity = noteActivity;
  }

  /**
   * Only the first element is used, and the update runs only when its label equals ACTION_LOAD_MONTH.
   * checked is set only if updateAlarmsForMonth returns normally. All exceptions, including an
   * empty array, are swallowed.
   */
  private Void loadMonth(MonthLoadRequest... requests)
  {
    try
    {
      MonthLoadRequest request = requests[0];
      result = new MonthLoadRequest(request);
      if (request.label.equals(ACTION_LOAD_MONTH))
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
    return loadMonth((MonthLoadRequest[]) params);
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
