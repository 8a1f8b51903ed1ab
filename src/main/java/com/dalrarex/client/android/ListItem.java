package com.dalrarex.client.android;

final class ListItem
{
  int kind;
  String name;
  String subtitle;
  String path;
  String text;
  String extra;
  String note;
  int flags;
  int color;
  ItemInfo data;

  public ListItem()
  {
    kind = 0;
    name = new String("");
    subtitle = new String("");
    path = new String("");
    text = new String("");
    extra = new String("");
    note = new String("");
    color = AttrModes.MODE_SINGLE;
    flags = 0;
    data = new ItemInfo();
  }

  /**
   * All three strings are copied with new String, so none may be null. text, extra and note start
   * empty and data is a fresh ItemInfo.
   */
  public ListItem(String iPath, String iName, String iSubtitle, int iKind, int iColor)
  {
    name = new String(iName);
    subtitle = new String(iSubtitle);
    path = new String(iPath);
    kind = iKind;
    color = iColor;
    text = new String("");
    extra = new String("");

    flags = 0;
    note = new String("");
    data = new ItemInfo();
  }

  /**
   * Stores the strings and iInfo by reference, without copying them.
   */
  public void setDetails(String iText, ItemInfo iInfo, int iFlags, String iExtra)
  {
    text = iText;
    flags = iFlags;
    extra = iExtra;
    data = iInfo;
  }
}
