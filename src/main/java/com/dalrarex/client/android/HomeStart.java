/*
 * An empty Activity subclass; every behavior comes from Activity itself.
 */
package com.dalrarex.client.android;

import android.app.Activity;

public class HomeStart extends Activity {
}
