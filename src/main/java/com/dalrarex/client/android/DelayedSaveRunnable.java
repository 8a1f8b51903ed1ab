package com.dalrarex.client.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the painting to an image file after a short delay, so the keyboard can finish
 * hiding first, and then optionally saves the note.
 */
final class DelayedSaveRunnable implements Runnable
{
    final PaintFragment fragment;
    private final boolean saveAfter;

    DelayedSaveRunnable(PaintFragment paintFragment, boolean value)
    {
        this.fragment = paintFragment;
        this.saveAfter = value;
    }

    @Override
    public final void run()
    {        
        NPD_HomeEditor editor = fragment.editor;
        
        // create file name and save new note
        String mediaUri = NoteManager.getNoteFilePath(true, NPD_HomeEditor.note.title, Note.TYPE_PAINT);
        
        // paintView must exist, so onCreateView must have run before this.
        View mainView = fragment.paintView;

        // Get the canvas and render this view against the bitmap.
        int w = mainView.getWidth();
        int h = mainView.getHeight();
        // createBitmap throws IllegalArgumentException when the view has zero width or height, for
        // example before layout.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        
        Drawable bgDrawable = mainView.getBackground();
        // The background is drawn first and the view on top. Without a background, white fills the
        // image instead of transparent pixels, which JPEG cannot store.
        if(bgDrawable != null)
        {
            bgDrawable.draw(canvas);
        }
        else{
           canvas.drawColor(Color.WHITE);
        }
        mainView.draw(canvas);
        File photoFile = new File(mediaUri);
        
        // replace any previous image file
        if(photoFile.exists())
        {
           // The old file is removed before the new image is written at the same path.
           photoFile.delete();
        }
        // Now write the data.
        FileOutputStream  fos = null;
        try
        {
            fos = new FileOutputStream(photoFile);
     
            // JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos); 
            fos.flush();
            fos.close();
            
            // link to note
            NPD_HomeEditor.note.imagePath = mediaUri;
            // imagePath and status change only after a complete write; an exception leaves the note as
            // it was.
            NPD_HomeEditor.note.setImageSyncState(Note.MEDIA_LOCAL);
        }
        catch (Exception e)
        {
          // error: the stream is closed and the user told that the image was not written
          try
          {
              if(fos != null) fos.close();
          }
          catch (Exception ignored)
          {
          }
          Toast.makeText(editor, editor.getString(R.string.nrsdnotavailable), Toast.LENGTH_LONG).show();
        }

        // The note is saved even when writing the image failed.
        if(saveAfter)
        {
            fragment.editor.saveNote(true, true);
        }
    }
}
