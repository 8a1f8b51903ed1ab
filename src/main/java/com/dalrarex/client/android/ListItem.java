package com.dalrarex.client.android;

final class ListItem
{
  int color;
  String name;
  String subtitle;
  String noteTitle;
  String alarmSpec;
  String displayTitle;
  String note;
  int hasEventCal;
  int dayState;
  ItemInfo data;

  public ListItem()
  {
    color = 0;
    name = new String("");
    subtitle = new String("");
    noteTitle = new String("");
    alarmSpec = new String("");
    displayTitle = new String("");
    note = new String("");
    dayState = AttrModes.DAY_OUTSIDE_MONTH;
    hasEventCal = 0;
    data = new ItemInfo();
  }

  /**
   * All three strings are copied with new String, so none may be null. alarmSpec, displayTitle and
   * note start empty and data is a fresh ItemInfo.
   */
  public ListItem(String iNoteTitle, String iName, String iSubtitle, int iColor, int iDayState)
  {
    name = new String(iName);
    subtitle = new String(iSubtitle);
    noteTitle = new String(iNoteTitle);
    color = iColor;
    dayState = iDayState;
    alarmSpec = new String("");
    displayTitle = new String("");

    hasEventCal = 0;
    note = new String("");
    data = new ItemInfo();
  }

  /**
   * Stores the strings and iInfo by reference, without copying them.
   */
  public void setDetails(String iAlarmSpec, ItemInfo iInfo, int iHasEventCal, String iDisplayTitle)
  {
    alarmSpec = iAlarmSpec;
    hasEventCal = iHasEventCal;
    displayTitle = iDisplayTitle;
    data = iInfo;
  }
}
