package com.dalrarex.client.android;

import java.util.ArrayList;
import java.util.List;

final class ItemGroup
{
  int dayState = AttrModes.DAY_OUTSIDE_MONTH;
  public List<ListItem> items = new ArrayList();
  int dayOfMonth = -1;

  /**
   * Sets dayOfMonth to 0, replacing the field's initial -1, and starts a new empty list.
   */
  public ItemGroup(int iType)
  {
    dayState = iType;
    dayOfMonth = 0;
    items = new ArrayList();
  }
}
