/*
 * Declares a FragmentActivity subclass that adds no members or behavior.
 */
package com.dalrarex.client.android;

import android.support.v4.app.FragmentActivity;

public class NPD_MapEditor extends FragmentActivity
{
}
