package com.dalrarex.client.android;

import java.util.ArrayList;
import java.util.List;

final class ItemGroup
{
  int kind = AttrModes.MODE_SINGLE;
  public List<ListItem> items = new ArrayList();
  int selectedIndex = -1;

  /**
   * Sets selectedIndex to 0, replacing the field's initial -1, and starts a new empty list.
   */
  public ItemGroup(int iType)
  {
    kind = iType;
    selectedIndex = 0;
    items = new ArrayList();
  }
}
