/*
 * Mutable holder for one option's title, summary, alarm type and enabled, visible and changed
 * flags.
 */
package com.dalrarex.client.android;

final class OptionsState
{
  public String title = "";
  public String summary = "";
  public boolean enabled = false;
  public int alarmType = Note.ALARM_NONE;

  public boolean visible = false;
  public boolean changed = false;

  public OptionsState()
  {
  }
}
