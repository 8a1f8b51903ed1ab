package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * Starts the system video capture on create. The menu items also drive a MediaRecorder directly.
 */
public class NPD_NoteVideo extends Activity  {

	private SurfaceHolder surfaceHolder;
	private Camera camera ;
	public MediaRecorder recorder = new MediaRecorder();
	private Button toggleButton				= null;

	private Uri outputUri;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_surface);
        surfaceHolder = ((SurfaceView) findViewById(R.id.videoSurface)).getHolder();

		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	    
	    File mediaStorageDir = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) ,"MyCameraApp");
	   
	    File mediaFile= null;
	    /* Create the storage directory if it does not exist*/
	    if (! mediaStorageDir.exists()){
	        if (! mediaStorageDir.mkdirs()){
	            Log.d("MyCameraApp", "failed to create directory");
	            mediaFile=null;
	        }//end of if
	        else{	        
		        // The file name is fixed, so every capture targets the same path and overwrites
		        // the previous one.
		        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + "jenesaispas" + ".mp4");
	        }//end of else
	    }//end of if
	    else{
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + "jenesaispas" + ".mp4");

	    }//end of else
	    // Without the folder there is no file to name, and the camera app keeps the video where it
	    // chooses.
	    if (mediaFile != null){
	        outputUri=Uri.fromFile(mediaFile);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
	    }
        // Quality 1 requests high quality (0 is low). Request code 200 identifies this capture in
        // onActivityResult.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent,200);    
    }
	

    /** 
     * Called on Activity preparation of an options menu.
     * Add menu options for start and stop recording.
     */
     @Override
     public boolean onCreateOptionsMenu ( Menu menu )
     {
         menu.add ( 0, 0, 0, "StartRecording" );
         menu.add ( 0, 1, 0, "StopRecording" );
         return super.onCreateOptionsMenu ( menu );
     }
    
    /**
     * Called when menu item is selected.
     */
    @Override
    public boolean onOptionsItemSelected ( MenuItem item )
    {
        // Ids 0 and 1 match the items added in onCreateOptionsMenu.
        switch ( item.getItemId() )
        {
            case 0: //Start Recording
                try 
                {
                	// MediaRecorder requires this order: unlock the camera before setCamera, set
                	// sources before the profile, and set the output file and call prepare()
                	// before start(). The recorder held so far, the field's first one or one still
                	// recording, is released before it is replaced.
                	if (recorder != null) recorder.release();
                	recorder = new MediaRecorder();
                	camera = Camera.open();
                	camera.unlock();
                    recorder.setCamera( camera );
                    recorder.setPreviewDisplay( surfaceHolder.getSurface() );                    
                    recorder.setVideoSource( MediaRecorder.VideoSource.CAMERA );
                	recorder.setAudioSource(MediaRecorder.AudioSource.MIC);                    
                	recorder.setProfile(CamcorderProfile
                			.get(CamcorderProfile.QUALITY_HIGH));

                	recorder.setPreviewDisplay(surfaceHolder
                			.getSurface());                	
                    recorder.setOutputFile ( "/sdcard/zzzz.3gp" );
                    recorder.prepare();
                    recorder.start();
                    
                } 
                catch ( Exception ex )
                {
                    Log.i( null, "Problem Start" + ex.getMessage() );
    				recorder.release();
    				// Nothing records, so Stop finds no recorder; the user is told.
    				recorder = null;
    				Toast.makeText(this, getString(R.string.video_record_problem), Toast.LENGTH_LONG).show();
                }
                break;
               
            case 1: //Stop Recording
				// stop() then release(); the field is cleared, so the recorder cannot be reused
				// afterwards. With no recorder (a failed start, a second stop) there is nothing to
				// stop; stop() throws when the recorder never started or recorded nothing yet.
				if (recorder != null)
				{
					try
					{
						recorder.stop();
					}
					catch ( RuntimeException ex )
					{
						// nothing was recorded
					}
					recorder.release();
					recorder = null;
				}
				// The camera Start opened is given back, so the next Start can open it again.
				if (camera != null)
				{
					camera.release();
					camera = null;
				}
                break;              
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        // A recorder and camera still held, recording or not, are released with the screen.
        if (recorder != null) recorder.release();
        if (camera != null) camera.release();
        super.onDestroy();
    }


}
