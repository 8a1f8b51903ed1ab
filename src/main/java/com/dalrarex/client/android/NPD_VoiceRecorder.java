/*
 * Screen that records a voice clip to a path given by the launching intent and plays it back.
 * onCreate reads the action and the path, and ends at once on an unknown action or when
 * NoteManager.checkSdCard reports false. Otherwise it wires five buttons to listener objects that
 * hold this activity, and a create action starts recording straight away. startRecording and
 * startPlayback reset the shared progress counters and start a background thread whose runnable
 * holds this activity. stopRecording and stopPlayback drop the recorder or player and clear the
 * recording and playing flags, and onDestroy calls both and then releases the tone player.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NPD_VoiceRecorder extends Activity
{
    static int timeoutMs = 5000; 
    private static final String SDCARD_PATH = new String("/sdcard/");
    NPD_VoiceRecorder activity = this;
    private NPD_VoiceRecorder self = this;
    
    private String action = new String(""); // Intent action, returned with the result.
    private String extraText = new String(""); // Extra text returned with the result.

    ProgressBar progressBar = null;

    private Button stopButton = null;
    String soundPath = new String("sound");
    
    /**
     * These listeners are built during field initialisation, before onCreate runs, and each
     * receives this activity; they are attached to buttons only in onCreate.
     */
    private View.OnClickListener deleteClickListener = new DeleteRecordingListener(this); 
    private View.OnClickListener saveClickListener = new SaveRecordingListener(this); 
    
    private MediaPlayer player = null;
    private int playbackStartA = 0;
    private int playbackStartB = 0;
    
    int progress = 0;
    int maxProgress = 0;
    Handler handler = new Handler();
    AudioRecorder recorder = null;
    boolean recording = false;
    private List<String> recordedFiles = new ArrayList<String>();
    private int pendingCount = 0;
    
    MediaPlayer tonePlayer = new MediaPlayer();
    
    boolean playing = false;
    
    private View.OnClickListener recordClickListener = new StartRecordingListener(this); 
    private View.OnClickListener playClickListener = new StartPlaybackListener(this); 
    private View.OnClickListener stopClickListener = new StopAndSaveListener(this); 
    
    /**
     * Stops an in-progress recording.
     */
    final void stopRecording()
    {
      // With no recorder this only clears the flag. Any exception from stopping is swallowed, so
      // the field is still set to null.
      if (recorder != null)
      {
        try
        {
          recorder.stopRecording();   
        }
        catch (Exception ex)
        {
        }
        
        recorder = null;
      }
  
      recording = false;
    }

    final void stopPlayback()
    {
      // The player is stopped, reset and released in that order. An exception at any step skips
      // the remaining steps, but the field is still nulled and playing is cleared.
      if (player != null)
      {
        try
        {
          player.stop();   
          player.reset();
          player.release();          
        }
        catch (Exception ex)
        {
          
        }
        
        player = null;
      }
      
      playing = false;
    }    
    
    /**
     * Plays the recording at soundPath.
     */
    public final void startPlayback()
    {
      // The counters shared with the timer runnable are zeroed before a new player is created, so
      // each run starts from zero progress.
      playbackStartA = 0;
      playbackStartB = 0;
      progress = 0;
                   
      // MediaPlayer.create returns null when the source cannot be prepared. In that case nothing
      // plays, no timer thread starts and playing keeps its old value.
      player = MediaPlayer.create(activity, Uri.parse(soundPath));        
      if (player != null)
      { 
        if (player != null)
        {
          player.setAudioStreamType(AudioManager.STREAM_MUSIC);
          // The completion listener receives this activity, so it can act on the same fields when
          // playback ends.
          player.setOnCompletionListener(new VoicePlaybackCompletionListener(this));
  
          playing = true;
          player.start();
        }
  
        // The timer thread starts only after start() has been called on the player.
        Thread th = new Thread(new VoicePlaybackTimerRunnable(this));
        th.start();
      }
    }

    protected final void finishWithResult(boolean success)
    {
      // On success the result intent carries the launching action and extraText under EXTRA_TITLE.
      // This method only sets the result; callers must still call finish().
      if (success)
      {
        Intent intent = new Intent(this, NPD_VoiceRecorder.class);
        intent.setAction(action);
        intent.putExtra(NPD_Home.EXTRA_TITLE, extraText);
        setResult(RESULT_OK, intent);
      }
      else
      {
        setResult(RESULT_CANCELED);
      }
    }
        
  /**
   * Starts recording to soundPath unless a recording is already in progress.
   */
  public final void startRecording()
  {
    // A call made while recording is true does nothing, so repeated taps do not create a second
    // recorder.
    if (!recording)
    {
      recording = true;

      playbackStartA = 0;
      playbackStartB = 0;
      progress = 0;

      if (NoteManager.checkSdCard(activity))
      {      
        // Starts the recorder.
        recorder = new AudioRecorder(soundPath);
    
        try
        {
          // progress becomes 1 before the start call. On an IOException nothing records: the user
          // is told and the screen ends with no recording, before the progress thread starts.
          progress = 1;
          recorder.startRecording();
        }
        catch (IOException ex)
        {
          // stopRecording clears the recorder and the flag before the toast is shown and the
          // cancelled result is set.
          stopRecording();
          Toast.makeText(activity, getString(R.string.nrsdnotavailable), Toast.LENGTH_LONG).show();
          finishWithResult(false);
          finish();
          return;
        }

        // The progress thread is started only after startRecording returned without an
        // IOException.
        Thread th = new Thread(new ProgressTimerRunnable(this));
        th.start();
      } 
    } 
  }

 @Override
 protected void onCreate(Bundle savedInstanceState)
 { 
   super.onCreate(savedInstanceState);
   // A window feature must be requested before setContentView, which is why this call comes first.
   requestWindowFeature(Window.FEATURE_NO_TITLE);// get rid of titlebar 
   setTheme(R.style.AppTheme);
   Intent intent = getIntent();
   // The action may be null. Comparing from the constants handles that, so a missing or unknown
   // action reaches the finishing branch.
   action = intent.getAction();
   
   if (NPD_Home.ACTION_VOICE_CREATE.equals(action) == true)
   {
     // Create and modify both take the sound path from EXTRA_TITLE. They differ only at the end of
     // onCreate, where create starts recording.
     soundPath = new String(intent.getStringExtra(NPD_Home.EXTRA_TITLE));
   }
   else if (NPD_Home.ACTION_VOICE_MODIFY.equals(action) == true)
   {
     soundPath = new String(intent.getStringExtra(NPD_Home.EXTRA_TITLE));
   }
   else
   {
     // finish() does not stop onCreate, so the return is needed to skip the layout setup.
     finish();
     
     return;
   }
   
   if (NoteManager.checkSdCard(activity) == false)
   {
     finish();
     
     return;
   }   

   // ColorDrawable(0) has zero alpha, so the window background is transparent.
   getWindow().setBackgroundDrawable(new ColorDrawable(0));
        
   requestWindowFeature(Window.FEATURE_NO_TITLE);// get rid of titlebar

   setContentView(R.layout.apnd_voice_recorder);
   // Keeps the soft keyboard hidden whenever this window gets focus.
   getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
 
   // Initializes UI.
  stopButton = (Button)findViewById(R.id.bVoiceStop);
  stopButton.setOnClickListener(stopClickListener);
  findViewById(R.id.bVoicePlay).setOnClickListener(playClickListener);
  findViewById(R.id.bVoiceRecord).setOnClickListener(recordClickListener);
  findViewById(R.id.bVoiceSave).setOnClickListener(saveClickListener);
  findViewById(R.id.bVoiceDelete).setOnClickListener(deleteClickListener);
  
  progressBar = (ProgressBar)findViewById(R.id.voiceprogressBar);

   if (NPD_Home.ACTION_VOICE_CREATE.equals(action))
   {
     startRecording();
   }
 }
 
 @Override
 public boolean onCreateOptionsMenu(Menu menu)
 {
   // Returning true lets the options menu show, although no items are added to it.
   return true;
 }

 @Override
 protected void onDestroy()
 {
   // Recorder and player are stopped before tonePlayer is released. tonePlayer is created at field
   // initialisation, so it exists here even if onCreate finished early.
   stopRecording();
   stopPlayback();
   tonePlayer.release();
   
   super.onDestroy();
 }
 
 @Override
 public boolean onOptionsItemSelected(MenuItem item)
 {
   // Reports every selected item as handled.
   return true;
 }

 @Override 
 public boolean onKeyDown(int keyCode, KeyEvent event) 
 { 
   // Key presses go to the default Activity handling.
   return super.onKeyDown(keyCode, event); 
 } 
}
