/*
 * Shows a note's text read-only next to its audio, picture and video attachments, and passes menu
 * and attach-dialog choices to the hosting NPD_HomeEditor. onAttach captures the host, then
 * onCreateView binds the views and runs loadText, loadAudio, loadImageAttachment and
 * loadVideoAttachment. Each attachment load sets a has* flag and calls updateMediaVisibility.
 * Those flags later decide the note type in saveNoteType, while checkImageFile and checkVideoFile
 * accept a freshly captured file from the host's static pending fields. Audio playback keeps one
 * MediaPlayer plus isPlaying and the minute/second counters, and stopAudio runs before saving,
 * before any menu action and before the attach dialog opens.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.text.NumberFormat;

/**
 * Plain-text note view with optional audio, picture and video attachments. Media paths and states
 * live on the shared NPD_HomeEditor.note.
 */
public final class EditTextFragment extends Fragment implements RowCellCallback {

	public int textLimit = 5;
	/**
	 * Mode values are passed to ListActionDialog.setPosition and compared as the row in
	 * onCellItemClick. ATTACH_MODE picks existing media, and CREATE_MODE records or captures new
	 * media.
	 */
	static int ATTACH_MODE = 1;
	static int CREATE_MODE = 2;

	boolean enabled = true;
	public String initialText = null;
	public NPD_HomeEditor host = null;

	/**
	 * Set by the load* methods only when the attachment file exists, and cleared by the clear*
	 * methods. They drive updateMediaVisibility and the type chosen in saveNoteType.
	 */
	public boolean hasAudio = false;
	public boolean hasImage = false;
	public boolean hasVideo = false;
	private MediaPlayer mediaPlayer = null;
	int currentPosition = 0;
	/**
	 * Whole seconds of the clip being played, from getDuration()/1000 in startPlayback. It is 0
	 * when the player could not be created.
	 */
	int totalDuration = 0;
	boolean isPlaying = false;
	/**
	 * Running clock advanced by nextTimeString and reset to 0:00 by startPlayback.
	 */
	private int second = 0;
	private int minute = 0;
	Handler handler = new Handler();

	LinearLayout mediaLayout = null;	
	ImageView imagePreview = null;
	LinearLayout pictureLayout = null;	
	LinearLayout audioLayout = null;	
	ImageButton playButton = null;
	Button audioTimeButton = null;
		
	ImageView videoPreview = null;

	/**
	 * Taken from NPD_HomeEditor.exitOnCancel in showAttachDialog, and cleared in onCellItemClick
	 * before the dialog is dismissed.
	 */
	boolean awaitingPick = false;
	LinearLayout textContainer = null;
	ImageView attachmentImage = null;
	ScrollView scrollView = null;
	LinedEditorText textEditor = null;
	private ListActionDialog attachDialog = null;

	public EditTextFragment() {
		
	}
	/**
	 * Text given here is passed to host.showNote in onCreateView.
	 */
	public EditTextFragment(String text) {
		this.initialText = new String(text);
	}
	/**
	 * Acts only while a player exists and isPlaying is set. It restores the play icon, stops and
	 * frees the player, then shows the file's full length again in place of the running clock.
	 * Exceptions are ignored, so in every case mediaPlayer is still nulled and isPlaying cleared.
	 */
	final void stopAudio() {
		if ( mediaPlayer!= null && isPlaying == true) {
			try {
				playButton.setImageResource(com.dalrarex.client.android.R.drawable.ic_in_edit_text_note_play_audio);
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				int duration = readAudioDuration();
				showDuration(duration);
			} catch (Exception ex) {
			}
			mediaPlayer = null;
		}
		isPlaying = false;
	}
	/**
	 * True only for a non-empty audioPath that names an existing file. A null path throws on
	 * length(), which is caught and gives false.
	 */
	private static boolean hasAudioFile() {
		try {  
			if ( NPD_HomeEditor.note.audioPath.length() != 0 ) {
				File file =  new File(NPD_HomeEditor.note.audioPath);
				if (file.exists() == true) {
					return true;
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}
	/**
	 * Prepares a throwaway MediaPlayer on the file's descriptor just to read its length in
	 * milliseconds. Any failure returns 0, which showDuration renders as 00:00. The player and the
	 * stream are released in finally on every path.
	 */
	private static int readAudioDuration() {
		int duration = 0;
		MediaPlayer player = new MediaPlayer();
		FileInputStream inputStream = null;
		try {  
			File file =  new File(NPD_HomeEditor.note.audioPath);
			inputStream = new FileInputStream(file);
			player.setDataSource(inputStream.getFD());				    
			player.prepare();
			duration = player.getDuration();
		} catch (Exception ex) {
		} finally {
			player.release();
			try {
				if (inputStream != null) inputStream.close();
			} catch (Exception ex) {
			}
		}
		return duration;
	}
	private static boolean hasVideoFile() {
		try {  
			if ( NPD_HomeEditor.note.videoPath.length() != 0 ) {
				File file =  new File(NPD_HomeEditor.note.videoPath);
				if (file.exists() == true) {
					return true;
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}
	/**
	 * Only pictureLayout, imagePreview and the shared mediaLayout are toggled here; audioLayout
	 * and videoPreview are set by the load and clear methods. mediaLayout stays visible while
	 * either audio or video is present.
	 */
	private void updateMediaVisibility() {			
		int mode = View.GONE;
		if(hasImage) {
			mode = View.VISIBLE;
			pictureLayout.setVisibility(mode);
			imagePreview.setVisibility(mode);
		} else {
			mode = View.GONE;
			pictureLayout.setVisibility(mode);
			imagePreview.setVisibility(mode);
		}
		if( hasAudio || hasVideo ) {
			mode = View.VISIBLE;
			mediaLayout.setVisibility(mode);
		} else {
			mode = View.GONE;
			mediaLayout.setVisibility(mode);				
		}
	}
	/**
	 * Returns null for an empty path, a missing file or any exception, including a null path.
	 * Otherwise the bitmap comes from ScaledBitmap.
	 */
	public static Bitmap loadImage(final String imagePath) {
		Bitmap imageBitmap = null;
		try {
			if ( imagePath.length() > 0 ) {
				File file =  new File(imagePath);
				if (file.exists() == true) {
					Bitmap tempBitmap =  new ScaledBitmap(file).getBitmap();
					imageBitmap = tempBitmap;
				}
			}
		} catch (Exception ex) {			
		}
		return imageBitmap;						
	}
	/**
	 * Does nothing for a null bitmap, so callers can pass loadImage's result straight through.
	 */
	public static void showImage(final ImageView imageView, final Bitmap imageBitmap) {			
		try {
			if ( imageBitmap != null ) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setImageBitmap(imageBitmap);
			}
		} catch (Exception ex) {			
		}
	}
	/**
	 * Converts milliseconds to mm:ss. Example: 125000 ms gives 125 s, so minutes = 2 and seconds =
	 * 125 - 120 = 5, shown as "02:05". A value of 0 or below, as readAudioDuration returns on
	 * failure, shows 00:00.
	 */
	private void showDuration(int duration) {
        if (duration <= 0) {
        	audioTimeButton.setText("00:00");
        } else {
        	duration = duration / 1000;
        	int minutes = duration / 60;
        	int seconds = duration - minutes*60;
        	NumberFormat numberFormat = NumberFormat.getInstance();
    		// NumberFormat pads values under 10 with a zero, so 5 prints as 05. With at most two
    		// integer digits, only values up to 99 print in full.
    		numberFormat.setMaximumIntegerDigits(2);
    		numberFormat.setMinimumIntegerDigits(2);
    		String value1 = numberFormat.format(seconds);
    		NumberFormat numberFormat1 = NumberFormat.getInstance();
    		numberFormat1.setMaximumIntegerDigits(2);
            numberFormat1.setMinimumIntegerDigits(2);    
        	String value2 = numberFormat1.format(minutes);
        	audioTimeButton.setText(value2 + ":" + value1);
        }
	}
	/**
	 * Stops playback first. awaitingPick copies exitOnCancel, so dismissing the dialog without a
	 * choice can close the note (see onHeaderClick).
	 */
	private void showAttachDialog(int mode) {
		stopAudio();
		attachDialog = new ListActionDialog(getActivity(), this, getString(R.string.nattach), ListActionDialog.dismissPending); 
		attachDialog.setPosition(mode);
		if ( mode == CREATE_MODE ) { 
			attachDialog.setTitle(getString(R.string.nm_create));
		}
		awaitingPick = NPD_HomeEditor.exitOnCancel;
		// Entry ids 0, 1 and 2 come back as the item in onCellItemClick and mean audio, picture
		// and video in both modes.
		MenuEntry entryAudio = new MenuEntry(0, getResources().getDrawable(com.dalrarex.client.android.R.drawable.ic_in_note_add_audio), getString(R.string.nvoice));
		MenuEntry entryPicture = new MenuEntry(1, getResources().getDrawable(com.dalrarex.client.android.R.drawable.ic_in_note_add_picture), getString(R.string.nphoto));
		MenuEntry entryVideo = new MenuEntry(2, getResources().getDrawable(com.dalrarex.client.android.R.drawable.ic_in_note_add_video), getString(R.string.nvideo));
		attachDialog.addItem(entryAudio);
		attachDialog.addItem(entryPicture);
		attachDialog.addItem(entryVideo);
		attachDialog.show();
	}
	/**
	 * The second sync state is checked first, so at most one sync starts and SYNC_AUDIO wins.
	 */
	public final void applyNoteState() {            	
		// Audio is tested before the picture, so when both are pending only the audio sync starts
		// here.
		if ( NPD_HomeEditor.note.audioSyncState.equals(Note.SYNC_PENDING) ) {
			host.startSync(NPD_HomeEditor.SYNC_AUDIO);
		} else if ( NPD_HomeEditor.note.imageSyncState.equals(Note.SYNC_PENDING) ) {                		
			host.startSync(NPD_HomeEditor.SYNC_PICTURE);
		}
	}
		
	/**
	 * Renders note.content, stored as HTML, into the editor as display-only text. The keyboard is
	 * hidden, input type TYPE_NULL blocks typing and the cursor is hidden. Taps still reach the
	 * TextClickListener set in onCreateView.
	 */
	public final void loadText() {
		final Context ctx = getActivity();
    	NPD_HomeEditor.showNoteBody(ctx, host.menuIds);        
    	NPD_HomeEditor.configureEditText(ctx, host.menuIds.titleEdit);
    	textEditor.setVisibility(View.VISIBLE);
    	final InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE); 
    	inputManager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
    	textEditor.setInputType(InputType.TYPE_NULL);
    	textEditor.setClickable(true);
    	textEditor.setCursorVisible(false);
    	textEditor.setSingleLine(false);
    	textEditor.setText(Html.fromHtml(NPD_HomeEditor.note.content), TextView.BufferType.SPANNABLE);
	}
	/**
	 * Hides the player first, so a note without a usable audio file keeps hasAudio false and shows
	 * no play control. With a file, it shows the total length and attaches the play/stop and
	 * long-press delete listeners.
	 */
	public final void loadAudio() {
	        audioLayout.setVisibility(View.INVISIBLE);
	        playButton.setVisibility(View.INVISIBLE);
	        hasAudio = false;
	        if (hasAudioFile() == true) {
	        		audioLayout.setVisibility(View.VISIBLE);
	        		playButton.setVisibility(View.VISIBLE);
	        		hasAudio = true;
	        		int duration = readAudioDuration();
	        		showDuration(duration);
		    		playButton.setOnClickListener(new PlayToggleClickListener(this));
		    		playButton.setOnLongClickListener(new VoiceDeleteListener(this));
	        }
            this.updateMediaVisibility();
	}
	/**
	 * Advances the clock by one second and formats it as mm:ss. Example: at minute 0, second 59,
	 * the next call gives minute 1, second 0 and returns "01:00"; from 0:09 it returns "00:10".
	 * Minutes of 100 or more print in full.
	 */
	final String nextTimeString() {
		if ( second == 59 ) {
			second = 0; minute +=1;
		} else {
			second +=1;
		}
		String secondsText, minutesText;
		secondsText = (second < 10) ? ":0" + second : ":" + second;
		minutesText = (minute < 10) ? "0" + minute : ""+minute;
		return minutesText + secondsText;
	}
	/**
	 * Does nothing unless the audio file exists. MediaPlayer.create returns null when the file
	 * cannot be opened; then totalDuration becomes 0 and nothing plays. The clock counters are
	 * reset before the timer thread starts, so it counts from 00:00.
	 */
	public final void startPlayback() {
		if (hasAudioFile() == true) {
			mediaPlayer = MediaPlayer.create(getActivity(), Uri.parse(NPD_HomeEditor.note.audioPath));
			totalDuration = mediaPlayer != null ? mediaPlayer.getDuration() / 1000 : 0;
			currentPosition = 0;
	    	second = 0;
	    	minute = 0;
			if (mediaPlayer != null) {
				if (mediaPlayer != null) {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
					isPlaying = true;
					playButton.setImageResource(com.dalrarex.client.android.R.drawable.ic_in_edit_text_note_voice_record_stop);
					mediaPlayer.start();
				}
				new Thread(new PlaybackTimerRunnable(this)).start();			        				    
	        }
		} 
	}
	/**
	 * hasImage is cleared first and set only for an existing file. The full image is decoded with
	 * BitmapFactory, not ScaledBitmap. An exception, such as one from a null imagePath, also skips
	 * the visibility update.
	 */
	public final void loadImageAttachment() {
		try {
			this.hasImage = false;
			File imgFile = new  File(NPD_HomeEditor.note.imagePath);

			if(imgFile.exists()) {
				this.hasImage = true;
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());        				                   
				imagePreview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				imagePreview.setScaleType(ScaleType.CENTER_CROP);
				imagePreview.setImageBitmap(myBitmap);                                                                                           				
				imagePreview.setOnClickListener(new ImagePreviewClickListener(this));
				imagePreview.setOnLongClickListener(new PhotoDeleteListener(this));

			}
			this.updateMediaVisibility();
		} catch (Exception ex) { 
		}
	}
	/**
	 * Each clear* method empties the path on the shared note, marks its sync state MEDIA_REMOVED,
	 * hides the preview and recomputes layout visibility. The file itself is not touched here.
	 */
	final void clearImage() {
		this.hasImage = false;
		NPD_HomeEditor.note.imagePath = "";
		NPD_HomeEditor.note.setImageSyncState(Note.MEDIA_REMOVED);
		imagePreview.setVisibility(View.INVISIBLE);
		this.updateMediaVisibility();
	}
	final void clearVideo() {
		this.hasVideo = false;
		NPD_HomeEditor.note.videoPath = "";
		NPD_HomeEditor.note.setVideoSyncState(Note.MEDIA_REMOVED);
		videoPreview.setVisibility(View.INVISIBLE);
		this.updateMediaVisibility();
	}
	final void clearAudio() {
		this.hasAudio = false;
		NPD_HomeEditor.note.audioPath = "";
		NPD_HomeEditor.note.setAudioSyncState(Note.MEDIA_REMOVED);    			
		audioTimeButton.setVisibility(View.INVISIBLE);
		audioLayout.setVisibility(View.INVISIBLE);
		this.updateMediaVisibility();
	}
	/**
	 * Accepts a photo just captured by the host. With no photo pending it returns true at once.
	 * Otherwise a zero-length capture is deleted and rejected; since File.length() is 0 for a
	 * missing file, a missing capture also takes that branch. A non-empty file becomes
	 * note.imagePath with state MEDIA_LOCAL and is loaded. On rejection, the note is saved and
	 * closed when exitOnCancel is set. photoPending is false on every return.
	 */
	public final boolean checkImageFile() {
		try {
			if ( NPD_HomeEditor.photoPending == false ) {
				return true;
			} else {
				File imgFile = new  File(NPD_HomeEditor.photoPath);
				if ( imgFile.length() == 0 ) {
					imgFile.delete();    				
					if ( NPD_HomeEditor.exitOnCancel ) {
						host.saveNote(false, true);
					}					
				} else {
					if(imgFile.exists()) {
						if ( imgFile.length() > 0 ) {    					
							NPD_HomeEditor.note.modified = true;
							NPD_HomeEditor.note.imagePath = NPD_HomeEditor.photoPath;
							NPD_HomeEditor.note.setImageSyncState(Note.MEDIA_LOCAL);  
							this.loadImageAttachment();
							NPD_HomeEditor.photoPending = false;
							return true;
						} else {			        					
							if ( NPD_HomeEditor.exitOnCancel ) {
								host.saveNote(false, true);
							} 
						}
					} else {
						if ( NPD_HomeEditor.exitOnCancel ) {
							host.saveNote(false, true);
						} 		        				
					}
				}
			}
		} catch (Exception ex) {
		} 
		NPD_HomeEditor.photoPending = false;
		return false;
	}
	/**
	 * Same acceptance rules as checkImageFile, applied to NPD_HomeEditor.videoPath and
	 * videoPending, and ending in loadVideoAttachment.
	 */
	public final boolean checkVideoFile() {
		try {
			if ( NPD_HomeEditor.videoPending == false ) {
				return true;
			} else {
				File videoFile = new  File(NPD_HomeEditor.videoPath);
				if ( videoFile.length() == 0 ) {
					videoFile.delete();    				
					if ( NPD_HomeEditor.exitOnCancel ) {
						host.saveNote(false, true);
					}					
				} else {
					if(videoFile.exists()) {
						if ( videoFile.length() > 0 ) {    					
							NPD_HomeEditor.note.modified = true;
							NPD_HomeEditor.note.videoPath = NPD_HomeEditor.videoPath;
							NPD_HomeEditor.note.setVideoSyncState(Note.MEDIA_LOCAL);  
							this.loadVideoAttachment();
							NPD_HomeEditor.videoPending = false;
							return true;
						} else {			        					
							if ( NPD_HomeEditor.exitOnCancel ) {
								host.saveNote(false, true);
							} 
						}
					} else {
						if ( NPD_HomeEditor.exitOnCancel ) {
							host.saveNote(false, true);
						} 		        				
					}
				}
			}
		} catch (Exception ex) {
		} 
		NPD_HomeEditor.videoPending = false;
		return false;
	}
	/**
	 * Unlike loadImageAttachment, the visibility update runs after the try block, so it happens
	 * even when loading throws.
	 */
	public final void loadVideoAttachment() {
		try {
			this.hasVideo = false;
			if (hasVideoFile() == true) {
				String videoPath = NPD_HomeEditor.note.videoPath;
        		File videoFile = new File(videoPath);
        		if (videoFile.exists() == true) {			        			
        			this.hasVideo = true;
        			videoPreview.setVisibility(View.VISIBLE);
        			videoPreview.setOnClickListener(new VideoPreviewClickListener(this));
        			videoPreview.setOnLongClickListener(new VideoDeleteListener(this));
        		}
			}
		} catch (Exception ex) {
		}
    	this.updateMediaVisibility();
	}
	/**
	 * Picks one type by priority: video, then image, then audio, then plain. Example: a note with
	 * both a picture and audio is saved as TYPE_IMAGE.
	 */
	final void saveNoteType() {
		if ( hasVideo ) { 
			NPD_HomeEditor.note.noteType = Note.TYPE_VIDEO;
		} else if ( hasImage ) { 
			NPD_HomeEditor.note.noteType = Note.TYPE_IMAGE;
		} else if ( hasAudio ) { 
			NPD_HomeEditor.note.noteType = Note.TYPE_AUDIO;
		} else {
			NPD_HomeEditor.note.noteType = Note.TYPE_DEFAULT;
		} 
	}
	/**
	 * Playback is stopped before saving. Caption and text are stored as HTML.
	 */
	final void saveNote() {
		stopAudio();
		// Saves the caption
		NPD_HomeEditor.note.caption = Html.toHtml(host.menuIds.noteText.getText());
		// Saves the text
		NPD_HomeEditor.note.content = Html.toHtml(textEditor.getText());
	}

    /**
     * host.showNote runs before the views are looked up, so the host must already be set by
     * onAttach. Any exception, including one from a null host, makes the method return whatever
     * view was inflated, or null.
     */
    @Override public final View onCreateView(final LayoutInflater pInflator, final ViewGroup pContainer, final Bundle pSavedInstanceState) {
    	View view = null;
        try {
        	view = pInflator.inflate(R.layout.fragment_edit_text, pContainer, false);
        	host.showNote(getActivity(), this, initialText);    
    		mediaLayout = (LinearLayout) view.findViewById(R.id.ly_showMediaLinear);
    		imagePreview = (ImageView) view.findViewById(com.dalrarex.client.android.R.id.iv_imageViewPreview);
    		pictureLayout = (LinearLayout) view.findViewById(R.id.ly_showPicture);
    		audioLayout = (LinearLayout) view.findViewById(R.id.ly_showAudioLinear);
    		audioTimeButton = (Button) view.findViewById(R.id.bt_playAudioTime);   
    		videoPreview = (ImageView) view.findViewById(com.dalrarex.client.android.R.id.iv_videoViewPreview);
    		playButton = (ImageButton) view.findViewById(R.id.ib_playAudio);
    		textContainer = (LinearLayout) view.findViewById(R.id.ly_textContainer);		
    		textEditor = (LinedEditorText) view.findViewById(R.id.et_textNoteEditor);
    		textEditor.setFocusableInTouchMode(false);
    		textEditor.setOnClickListener(new TextClickListener(this));
		    // Loads the text first, then each attachment. Each attachment load updates its has*
		    // flag and the layout visibility.
		    loadText();
		    loadAudio();
		    loadImageAttachment();
            // Loads the video attachment
            loadVideoAttachment();
		    NPD_HomeEditor editor = host;
			FragmentActivity ctx = getActivity();
			boolean attachOnCreate = NPD_HomeEditor.createAttach;
		    // startCreate is cleared on the first pass, so the automatic action for a new note
		    // runs only once per creation. A new note's type chooses that action: record audio,
		    // take a photo or record video after a short delay. For a plain note it is either the
		    // attach dialog, when createAttach is set, or the plain text editor. An update instead
		    // resumes any pending sync.
		    if (editor.startCreate) {
		    	if (NPD_HomeEditor.bundleNew) {
		    		NPD_HomeEditor.startCreate = false;
		    		if ( NPD_HomeEditor.actionType == NoteEditorController.ACTION_SAVE_NEW || NPD_HomeEditor.actionType == NoteEditorController.ACTION_SAVE_NEW_EVENT ) {
		    			if (NPD_HomeEditor.note.noteType == Note.TYPE_AUDIO) {
		    				host.menuIds.noteText.postDelayed(new VoiceRecorderRunnable(this), 50);
		    			} else if (NPD_HomeEditor.note.noteType == Note.TYPE_IMAGE) {
		    				host.menuIds.noteText.postDelayed(new TakePhotoRunnable(this), 100);
		    			} else if (NPD_HomeEditor.note.noteType == Note.TYPE_VIDEO) {
		    				host.menuIds.noteText.postDelayed(new RecordVideoRunnable(this), 100);
		    			} else if (NPD_HomeEditor.note.noteType == Note.TYPE_DEFAULT) {
		    				if ( attachOnCreate ) {  
		    					this.showAttachDialog(this.ATTACH_MODE);
		    				} else {
		    					host.openNoteEditorPlain(ctx, NoteEditorController.REQUEST_EDIT_TEXT);
		    				}
		    			}
		    		} else if ( NPD_HomeEditor.actionType == NoteEditorController.ACTION_UPDATE ) {
		    			this.applyNoteState();
		    		}
			   }
		    } 
        } catch (final Exception ex) {
        }
        return view;
    }
    /**
     * A host that is not an NPD_HomeEditor leaves host null.
     */
    @Override public final void onAttach(final Activity pActivity) {
        super.onAttach(pActivity);
        try {
        	host =  (NPD_HomeEditor) pActivity;
        } catch (final Exception ex) {
        	host = null;
        }
    }
	/**
	 * Stores the path with NPD_Preference.setNotePicture and opens the file in an image viewer
	 * through a file Uri.
	 */
	public final void viewImage(Context ctx, String targetPath) {
		NPD_Preference.setNotePicture(ctx, targetPath);
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(targetPath)), "image/*");
		startActivity(intent);
	}
    final void setAudioPath(String filePath) {
    	NPD_HomeEditor.note.audioPath = filePath;
    	// The audio state is set to MEDIA_LOCAL even if the file does not exist. The player UI loads only
    	// for an existing file.
    	NPD_HomeEditor.note.setAudioSyncState(Note.MEDIA_LOCAL);
		if ( this.hasAudioFile() ) {	
			this.loadAudio();
		}

        this.updateMediaVisibility();
    }
    public final void viewVideo(Context ctx, String targetPath) {
    	NPD_Preference.setNotePicture(ctx, targetPath);
    	Intent intent = new Intent();
    	intent.setAction(android.content.Intent.ACTION_VIEW);
    	intent.setDataAndType(Uri.fromFile(new File(targetPath)), "video/*");
    	startActivity(intent);
    }
	/**
	 * Dismiss or cancel saves and closes only if the dialog was opened with exitOnCancel set.
	 * Picking an item clears awaitingPick first.
	 */
	@Override public final void onHeaderClick(int rowOffset) {
		if ( rowOffset == ListActionDialog.CODE_DISMISS || rowOffset == ListActionDialog.CODE_CANCEL ) {
			if ( this.awaitingPick ) {
				host.saveNote(false, true);
			}
		}
	}
	/**
	 * Every menu action first stops playback. SECONDARY_TOOL opens the attach dialog for existing
	 * media, and TERTIARY_TOOL opens it for creating new media. DISCARD and SHARE do nothing here.
	 */
	@Override public final void onCellClick(int rowOffset, int cellOffset) {
		this.stopAudio();
		if ( rowOffset == MenuIds.SAVE ) {
			host.saveNote(true, true);
		} else if ( rowOffset == MenuIds.DISCARD ) {
		} else if ( rowOffset == MenuIds.SECONDARY_TOOL ) {                	
            final Context ctx = getActivity();
            showAttachDialog(this.ATTACH_MODE);
		} else if ( rowOffset == MenuIds.TERTIARY_TOOL ) {
			final Context ctx = getActivity();
			showAttachDialog(this.CREATE_MODE);
		} else if ( rowOffset == MenuIds.CATEGORY ) {
			final FragmentActivity ctx = getActivity();
			host.startCategoryPicker(ctx,  NPD_HomeEditor.note.color);
		} else if ( rowOffset == MenuIds.SHARE ) {    		
		} else if ( rowOffset == MenuIds.ALARM ) { 
			host.showReminderDialog();
		} else if ( rowOffset == MenuIds.MORE ) {   
			host.OnMenuMore(host.menuIds.viewActionsButton);
		} else if ( rowOffset == MenuIds.DELETE ) {
			NPD_Home.showYesNoDialog(host, getString(R.string.noten), getString(R.string.deleten), NPD_Home.REQUEST_DELETE, host);
		} else if ( rowOffset == MenuIds.REMINDER ) { 
			host.editReminder();
		} else if ( rowOffset == MenuIds.CAPTION ) { 
			host.openNoteEditorRich(host, NoteEditorController.REQUEST_EDIT_CAPTION);
		}
	}    

	@Override public final void onRowLongClick(int rowOffset) {
	}
	@Override public final void onItemLongClick(int cellOffset) {
	}
	/**
	 * row is the mode the dialog was opened with. awaitingPick is cleared before the dialog is
	 * dismissed, so that if the dismissal reaches onHeaderClick it does not save and close the
	 * note. Attach mode starts a system picker whose result returns to the host under a
	 * REQUEST_PICK_* code. Create mode asks the host to record or capture.
	 */
	@Override public final void onCellItemClick(int row, int items) {
		if ( row == this.ATTACH_MODE ) {
			awaitingPick = false;
			if ( attachDialog != null ) {
				attachDialog.dismiss();
			}  
			if ( items == 0 ) {
	        	Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
	        	host.startActivityForResult(Intent.createChooser(intent, getString(R.string.nvoice)), NoteEditorController.REQUEST_PICK_AUDIO);
	        } else if ( items == 1 ) {
	        	 Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        	 pickPhoto.setType("image/*");
	        	 host.startActivityForResult(pickPhoto, NoteEditorController.REQUEST_PICK_IMAGE);
	        } else if ( items == 2 ) {
	        	Intent pickVideo = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        	pickVideo.setType("video/*");
	        	host.startActivityForResult(pickVideo , NoteEditorController.REQUEST_PICK_VIDEO);
	        } 
		}
		if ( row == this.CREATE_MODE ) {
			awaitingPick = false;
			if ( attachDialog != null ) {
				attachDialog.dismiss();
			}  
			if ( items == 0 ) {
				final Context ctx = getActivity();
				host.startVoiceRecorder(ctx);
	        } else if ( items == 1 ) {
	        	host.takePhoto(getActivity());
	        } else if ( items == 2 ) {
	        	host.recordVideo(getActivity());
	        } 
		}
	}
}
