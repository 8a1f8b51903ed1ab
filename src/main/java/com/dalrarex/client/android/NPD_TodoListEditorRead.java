/*
 * Activity that ends itself as soon as it is created, showing nothing.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.os.Bundle;

public class NPD_TodoListEditorRead extends Activity
{ 
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    finish();
  }
  
}
