package com.dalrarex.client.android;

final class ItemInfo {
  public int type = 0;
  public String label = new String("");
  public String value = new String("");
  public int occurrenceCount = 0;
  public int interval = 0;
  public boolean selected = false;

  public ItemInfo()
  {
  }


  /**
   * Unlike the no-argument constructor, this one marks the item as selected.
   */
  public ItemInfo(int iType, String iLabel, String iValue)
  {
    type = iType;
    label = iLabel;
    value = iValue;
    occurrenceCount = 0;
    interval = 0;
    selected = true;
  }
}
