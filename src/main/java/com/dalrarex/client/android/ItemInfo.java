/*
 * Holds a typed start and end time pair with an occurrence count, interval and selection flag.
 */
package com.dalrarex.client.android;

final class ItemInfo {
  public int type = 0;
  public String startTime = new String("");
  public String endTime = new String("");
  public int occurrenceCount = 0;
  public int interval = 0;
  public boolean selected = false;

  public ItemInfo()
  {
  }


  /**
   * Unlike the default constructor, starts selected and keeps the given string references as
   * passed.
   */
  public ItemInfo(int iType, String iStartTime, String iEndTime)
  {
    type = iType;
    startTime = iStartTime;
    endTime = iEndTime;
    occurrenceCount = 0;
    interval = 0;
    selected = true;
  }
}
