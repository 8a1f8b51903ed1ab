/*
 * Shows the picture whose path NPD_Preference stores for the note, decoded with BitmapFactory into
 * an ImageView that fills the screen. The screen finishes at once when the file does not exist or
 * when reading the path or decoding throws.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

public class NPD_PictureShow extends Activity
{

	/**
	 * The path is static, so it is shared by every instance and overwritten on each onCreate.
	 */
	private static String		picturePath				= new String("");

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**************************************************************************************************
	 * onCreate
	 **************************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			picturePath = NPD_Preference.getNotePicture(this);
			File imgFile = new File(picturePath);

			if(imgFile.exists())
			{
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				ImageView pictureView = new ImageView(this);
				pictureView.setImageBitmap(myBitmap);
				setContentView(pictureView);
			}
			else
			{
				// A missing file closes the screen without showing anything.
				finish();
			}
		}
		catch (Exception ex)
		{
			finish();
		}


		
	}

}
