package com.dalrarex.client.android;

final class ItemInfo {
  public int type = 0;
  public String label = new String("");
  public String value = new String("");
  public int count = 0;
  public int position = 0;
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
    count = 0;
    position = 0;
    selected = true;
  }
}
