package com.dalrarex.client.android;

import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records microphone audio to outputPath. Recording runs on the caller's thread, and
 * doInBackground does nothing.
 */
final class AudioRecorder extends AsyncTask {        		    
	MediaRecorder recorder = new MediaRecorder();
	final String outputPath; 
    private int formatIndex = 0;
    /**
     * formatIndex stays 0, so MPEG_4 is used.
     */
    private int[] outputFormats = new int[] {
            MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP };   

    public AudioRecorder(String path) {
    	outputPath = path;
    }

    public final void startRecording() throws IOException {    	    	
    	    	    
        String state = android.os.Environment.getExternalStorageState();
        if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
            throw new IOException("SD Card is not mounted.  It is " + state + ".");
        }
    
        // make sure the directory we plan to store the recording in exists
        File directory = new File(outputPath).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created.");
        }
 
        // MediaRecorder requires this order: source, format, encoder, output file, prepare, start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(outputFormats[formatIndex]);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(outputPath);
        recorder.prepare();
        recorder.start();   
    }

    /**
     * After release the recorder is null, so later stops do nothing and this instance cannot
     * record again. The recorder is released even when stop throws, as it does when nothing was
     * recorded yet; the exception is then passed on.
     */
    public final void stopRecording() {
       if (recorder == null)
           return;
       try {
           recorder.stop();
       } finally {
           recorder.reset();
           recorder.release();
           recorder = null;        
       }
    }

	@Override
	protected final Object doInBackground(Object... arg0) {
		return null;
	}
	
	@Override
	protected final void onProgressUpdate(Object... values) {
		super.onProgressUpdate((Integer[]) values);
	}

}
