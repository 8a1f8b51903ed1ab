package com.dalrarex.client.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs one cloud command in the background and hands the resulting SyncRequest to the callback on
 * the UI thread.
 */
final class CloudSyncTask extends AsyncTask {

	/**
	 * These are command names matched against entry.command. Each value is distinct, so at most one
	 * branch in runTransfer runs.
	 */
	public static String connectDbox = "connectdbox";
	public static String uploadDatabase = "uploaddatabase";
	public static String downloadDatabase = "downloaddatabase";
	public static String uploadMedia = "uploadmedia";
	public static String downloadMedia = "downloadmedia";
	public static String uploadNotes = "uploadnotes";
	public static String getLocation = "getlocation";
	public static String sdLoadNotes = "sdloadnotes";
	public static String sdLoadDatabase = "sdloaddatabase";
	
	

	// Member variables.

	// Static: NPD_Home's transfer statics take the database path from it.
	static Context context = null;
	public ProgressDialog progressDialog = null;
	public int phase = 1;
	DropboxSessionSource callback = null;
	SyncRequest result = null;
	String label = new String("DropBox...");

	// Constructor.

	public CloudSyncTask(Context context, DropboxSessionSource cb, String message) {
		// An empty message creates no progress dialog, so the task runs without visible progress.
		// A null message throws here.
		this.label = new String(message);
		this.context = context;
		callback = cb;
		if (message.length() > 0)
			progressDialog = new ProgressDialog(context);
		else
			progressDialog = null;
	}

	// Transfer files.

	private Void runTransfer(SyncRequest... e) {
		String tt = new String("");
		// Any exception ends the transfer, and the callback still receives result as far as it was
		// set, marked not succeeded.
		try {
			SyncRequest entry = e[0];
			// The callback receives this copy, not the caller's entry. If e is empty, the
			// exception comes before this line and the callback gets null.
			result = new SyncRequest(entry);
			String command = entry.command;
			if (command.equals(sdLoadDatabase)) {
				// A local load needs no session and only marks the entry succeeded.
				result.succeeded = true;
			}
			if (command.equals(uploadDatabase)) {
				result.succeeded = NPD_Home.uploadDatabase(callback.getSession());
			}
			if (command.equals(downloadDatabase)) {
				result.succeeded = NPD_Home.downloadDatabase(callback.getSession());
			}
			if (command.equals(downloadMedia)) {
				String fn = result.note.title;
				byte assetT = Note.TYPE_DEFAULT;
				String cloudName = new String("");
				String contentUri = new String("");
				if (result.mediaCode.equals(NPD_HomeEditor.SYNC_PICTURE)) {
					assetT = Note.TYPE_IMAGE;
					cloudName = fn + ".jpg";
				} else if (result.mediaCode.equals(NPD_HomeEditor.SYNC_PAINTING)) {
					assetT = Note.TYPE_PAINT;
					cloudName = fn + ".jpg";
				} else if (result.mediaCode.equals(NPD_HomeEditor.SYNC_AUDIO)) {
					assetT = Note.TYPE_AUDIO;
					cloudName = fn + ".mp4";
				} else if (result.mediaCode.equals(NPD_HomeEditor.SYNC_VIDEO)) {
					assetT = Note.TYPE_VIDEO;
					cloudName = fn + ".3gp";
				} else
					return null;
				contentUri = NoteManager.getNoteFilePath(true, fn, assetT);
				result.succeeded = NPD_Home.downloadFile(contentUri, cloudName, callback.getSession());
			}
			if (command.equals(uploadMedia)) {
				String fn = result.note.title;
				String cloudName = new String("");
				if (result.mediaCode.equals(NPD_HomeEditor.SYNC_PICTURE)) {
					cloudName = fn + ".jpg";
				} else if (result.mediaCode.equals(NPD_HomeEditor.SYNC_PAINTING)) {
					cloudName = fn + ".jpg";
				} else if (result.mediaCode.equals(NPD_HomeEditor.SYNC_AUDIO)) {
					cloudName = fn + ".mp4";
				} else if (result.mediaCode.equals(NPD_HomeEditor.SYNC_VIDEO)) {
					cloudName = fn + ".3gp";
				} else
					return null;
				String contentUri = result.note.getTypedText();
				result.succeeded = NPD_Home.uploadFile(contentUri, cloudName, callback.getSession());
			}
			if (command.equals(uploadNotes)) {
				String fn = result.note.title;
				String cloudName = new String("");
				// Only the database upload sets succeeded. The attachment uploads' outcomes are
				// ignored, and their MEDIA_LOCAL states are reset to MEDIA_SYNCED either way.
				if (NPD_HomeEditor.isNoteMode()) {
					result.succeeded = NPD_Home.uploadDatabase(callback.getSession());
					if (result.note.imagePath.length() > 0 && result.note.imageSyncState.equals(Note.MEDIA_LOCAL) ) {
						cloudName = fn + ".jpg";
						NPD_Home.uploadFile(result.note.imagePath, cloudName, callback.getSession());
						result.note.imageSyncState = Note.MEDIA_SYNCED;
					}
					if (result.note.audioPath.length() > 0 && result.note.audioSyncState.equals(Note.MEDIA_LOCAL) ) {
						cloudName = fn + ".mp4";
						NPD_Home.uploadFile(result.note.audioPath, cloudName, callback.getSession());
						result.note.audioSyncState = Note.MEDIA_SYNCED;
					}
				}
				if (result.note.noteType == Note.TYPE_PAINT) {
					// The local path comes from the editor's current note title, while the cloud
					// name uses this entry's title.
					String contentUri = NoteManager.getNoteFilePath(false,NPD_HomeEditor.note.title,Note.TYPE_PAINT);
					if (contentUri.length() > 0) {
						cloudName = fn + ".jpg";
						NPD_Home.uploadFile(contentUri, cloudName, callback.getSession());
					}
				}

			}

		} catch (Exception ex) {
			if (result != null)
				result.succeeded = false;
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... e) {
		// The raw execute(new SyncRequest(..)) passes a plain Object[]: copy it into an SyncRequest[].
		return runTransfer(java.util.Arrays.copyOf(e, e.length, SyncRequest[].class));
	}

	/**
	 * When cancelled, onPostExecute does not run, so the callback never receives the result and
	 * the dialog is not dismissed here.
	 */
	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onCancelled(Object result) {
		super.onCancelled((Void) result);
	}

	/** Called when the task completes. */
	@Override
	protected final void onPostExecute(Object result) {
		// The result argument is always null; the outcome is in the result field.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		callback.onSyncFinished(this.result);
	}

	@Override
	protected final void onPreExecute() {
		if (progressDialog != null) {
			progressDialog.setMessage(context.getString(R.string.npleasewait));
			progressDialog.show();
		}
	}

}
