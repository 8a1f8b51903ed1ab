package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;

/**
 * Runs note actions for an editor screen: sharing, shortcuts, alarm editing and saving.
 * The note must be set through setNote before any action. The context must be an Activity,
 * because results and launches go through it.
 */
final class NoteEditorController {
    static int ACTION_SAVE_NEW = 1;
    static int ACTION_UPDATE = 2;
    static int ACTION_CREATE = 3;
    static int ACTION_TRASH = 4;
    static int ACTION_SAVE_NEW_EVENT = 5;
    /**
     * Request codes for startActivityForResult; this class uses only 1 to 3.
     */
    static int REQUEST_SHARE = 1;
    static int REQUEST_REMINDER = 2;
    static int REQUEST_SHORTCUT = 3;
    static int REQUEST_EDIT_TEXT = 4;
    static int REQUEST_EDIT_CAPTION = 5;
    static int REQUEST_VOICE = 6;
    static int REQUEST_CATEGORY = 7;
    static int REQUEST_PHOTO = 8;
    static int REQUEST_VIDEO = 9;

    static int REQUEST_PICK_IMAGE = 100;
    static int REQUEST_PICK_AUDIO = 101;
    static int REQUEST_PICK_VIDEO = 103;
    static int VIEW_DELETE_CODE = 104;
    static int VIEW_COPY_CODE = 105;
    static int VIEW_CLEAR_CODE = 106;
    static int REQUEST_SCAN = 107;

    public Note note = null;
    public Note editedDBRec = null;

    Intent intent = null;
    String originalTitle = new String("");
    String originalContent = new String("");
    int note_mode = Note.KIND_DEFAULT;

    int defdateformat = 0;
    boolean specialDateTimeFormat = false;

    private Context context = null;
    private NoteManager noteManager = null;

    /**
     * Copies of the original title and content are kept so later actions can detect a rename or
     * edit. The date format and the 24-hour setting are read once here, so later settings changes
     * are not picked up.
     */
    public NoteEditorController(
            Context context,
            String noteTitle,
            String noteContent,
            int noteMode,
            NoteManager noteManager,
            Intent returnIntent) {

        this.context = context;
        this.intent = returnIntent;
        this.noteManager = noteManager;

        this.originalTitle = new String(noteTitle);
        this.originalContent = new String(noteContent);
        this.note_mode = noteMode;
        this.defdateformat = NPD_Preference.getDateFormatId(this.context);
        this.specialDateTimeFormat = DateFormat.is24HourFormat(this.context);
    }

    /**
     * Moves the media file stored under oldTitle to the path for newTitle, for file, audio and
     * video notes only. Other note types return true without touching disk. A missing old file
     * also counts as success. The method returns false when the card check fails, the rename fails
     * or an exception is thrown.
     */
    private boolean moveMediaFiles(String oldTitle, String newTitle) {
        boolean moved = true;
        boolean isFile = this.note.noteType == Note.TYPE_AUDIO;
        boolean isAudio = this.note.noteType == Note.TYPE_IMAGE;
        boolean isVideo = this.note.noteType == Note.TYPE_PAINT;
        if (isFile || isAudio || isVideo) {
            byte noteType = this.note.noteType;

            try {
                if (NoteManager.checkSdCard(this.context)) {
                    String oldPath = NoteManager.getNoteFilePath(false, oldTitle, noteType);
                    File oldFile = new File(oldPath);
                    if (oldFile.exists()) {
                        String newPath = NoteManager.getNoteFilePath(false, newTitle, noteType);
                        moved = oldFile.renameTo(new File(newPath));
                    }
                    // Reached whether or not the old file existed; false when its rename failed.
                    return moved;
                }
            } catch (Exception e) {
                // reported as a failure below
            }
            // Only reached for media notes, after a failed card check or an exception.
            moved = false;
        }

        return moved;
    }

    /**
     * Shares the note text through a chooser. If audioPath names an existing file, it is attached as
     * audio; otherwise an existing imagePath file is attached as an image. audioPath wins when both exist.
     */
    public final void share() {
        String text = NoteManager.getNoteDisplayText(this.note);
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.SUBJECT", this.note.getDisplayTitle(this.context, true));
        shareIntent.putExtra("android.intent.extra.TEXT", text);
        // Called before audioPath and imagePath are read to build the attachment paths.
        this.note.parseEvent();
        File audioFile = new File(this.note.audioPath);
        File imageFile = new File(this.note.imagePath);
        if (audioFile.exists()) {
            shareIntent.setType("audio/*");
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + this.note.audioPath));
        } else if (imageFile.exists()) {
            shareIntent.setType("image/*");
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + this.note.imagePath));
        }

        ((Activity) this.context).startActivityForResult(
                Intent.createChooser(shareIntent, this.context.getString(R.string.nsharevia)), REQUEST_SHARE);
    }

    /**
     * Works on a new Note built from the argument, not on the argument itself. The modification
     * date is then set from a new String of the source's date.
     */
    public final void setNote(Note note) {
        this.note = new Note(note);
        this.note.modificationDate = new String(note.modificationDate);
    }

    /**
     * Shows the alarm in dateText as date and time joined by a hyphen. An empty dateText shows the
     * nno string and hides the clear button (8 is View.GONE); otherwise the clear button is shown
     * (0 is View.VISIBLE).
     */
    public final void updateDateLabel(String dateText, Button button, ImageButton clearButton) {
        AlarmSpec spec = new AlarmSpec(dateText);
        String label = new String(this.context.getString(R.string.nno));
        if (dateText.length() > 0) {
            spec.reminderFlag = 1;
            String date = spec.formatRelativeDateWithWeekday(this.context, this.defdateformat);
            String time = spec.formatStartTime(this.specialDateTimeFormat);
            label = new StringBuilder(String.valueOf(date)).append("-").append(time).toString();
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        button.setText(label);
    }

    /**
     * Applies a finishing action after moving any media file to the note's current title.
     * ACTION_SAVE_NEW and ACTION_SAVE_NEW_EVENT (a new note) save through saveNote and report ACTION_EDIT_CREATE. ACTION_UPDATE and
     * ACTION_TRASH update the stored note and report ACTION_EDIT_MODIFY. These set RESULT_OK (-1)
     * with the title on the return intent. Any other action, or a failed media move, sets
     * RESULT_CANCELED (0). Always returns true.
     */
    protected final boolean handleMenuAction(int action) {
        boolean modified = false;
        // Runs before any save; if it fails, nothing is saved.
        if (this.moveMediaFiles(this.originalTitle, this.note.title)) {
            if (action == ACTION_SAVE_NEW || action == ACTION_SAVE_NEW_EVENT) {
                // An expired alarm is refreshed before the note is saved.
                if (new AlarmSpec(this.note.alarmSpec).state == AlarmSpec.stateInactive) {
                    this.note.refreshAlarm(this.context);
                }

                this.noteManager.saveNote(this.context, this.note);
                this.intent.setAction(NPD_Home.ACTION_EDIT_CREATE);
                this.intent.putExtra(NPD_Home.EXTRA_TITLE, this.note.title);
                this.intent.putExtra(NPD_Home.EXTRA_NOTE_TYPE, 1);
                ((Activity) this.context).setResult(Activity.RESULT_OK, this.intent);
            } else if (action == ACTION_UPDATE) {
                this.note.flagW = true;
                this.note.onAlarmFired(this.note.alarmSpec, this.context);
                // Changed when title or content differs from the constructor's values, or modified is
                // set. The ternary binds loosest, so all three conditions are or-ed first.
                boolean changed = !this.originalTitle.equals(this.note.title)
                        || !this.originalContent.equals(this.note.content)
                        || this.note.modified ? true : modified;
                // The original title is passed alongside the record, whose own title may have been
                // edited.
                this.noteManager.updateNote(this.context, this.originalTitle, this.note, changed, true);
                this.intent.setAction(NPD_Home.ACTION_EDIT_MODIFY);
                this.intent.putExtra(NPD_Home.EXTRA_TITLE, this.note.title);
                this.intent.putExtra(NPD_Home.EXTRA_NOTE_TYPE, 1);
                ((Activity) this.context).setResult(Activity.RESULT_OK, this.intent);
            } else if (action == ACTION_TRASH) {
                this.note.clearAlarms(this.context);
                // The note goes to the trash (1) and loses its favourite mark, and always counts as changed.
                this.note.trash = 1;
                this.note.favorite = 0;
                this.noteManager.updateNote(this.context, this.originalTitle, this.note, true, true);
                this.intent.setAction(NPD_Home.ACTION_EDIT_MODIFY);
                this.intent.putExtra(NPD_Home.EXTRA_TITLE, this.note.title);
                this.intent.putExtra(NPD_Home.EXTRA_NOTE_TYPE, 1);
                ((Activity) this.context).setResult(Activity.RESULT_OK, this.intent);
            } else {
                ((Activity) this.context).setResult(Activity.RESULT_CANCELED);
            }
        } else {
            ((Activity) this.context).setResult(Activity.RESULT_CANCELED);
        }

        return true;
    }

    /**
     * Opens the event editor with the note's alarm text; its result comes back under REQUEST_REMINDER.
     */
    public final void openReminderEditor() {
        String alarmText = new String(this.note.alarmSpec);
        Intent editorIntent = new Intent(this.context, NPD_NoteEvent.class);
        editorIntent.setAction(NPD_NoteEvent.ACTION_EXTRA);
        editorIntent.putExtra(NPD_NoteEvent.REMINDER_EXTRA, alarmText);
        editorIntent.putExtra(NPD_NoteEvent.TITLE_EXTRA, this.note.getDisplayTitle(this.context, true));
        ((Activity) this.context).startActivityForResult(editorIntent, REQUEST_REMINDER);
    }

    public final void createShortcut() {
        // Secure notes get a short toast instead of a shortcut (0 is Toast.LENGTH_SHORT).
        if (this.note.isSecure()) {
            Toast.makeText(this.context, this.context.getString(R.string.nnonput), Toast.LENGTH_SHORT).show();
        } else {
            String noteText = NoteManager.getNoteDisplayText(this.note);
            // The colour byte becomes a one-character string decoded with the platform default
            // charset.
            byte[] colorBytes = {this.note.color};
            String colorText = new String(colorBytes);
            Intent shortcutIntent = new Intent(NPD_ShorcutCreator.SHORTCUT_ACTION);
            shortcutIntent.putExtra(NPD_ShorcutCreator.SHORTCUT_CLASS_EXTRA, "NPD_HomeEditor");
            shortcutIntent.putExtra(NPD_ShorcutCreator.SHORTCUT_TITLE_EXTRA, this.note.getDisplayTitle(this.context, false));
            shortcutIntent.putExtra(NPD_ShorcutCreator.SHORTCUT_NOTE_TITLE_EXTRA, this.note.title);
            shortcutIntent.putExtra(NPD_ShorcutCreator.SHORTCUT_NOTE_DATA_EXTRA, noteText);
            shortcutIntent.putExtra(NPD_ShorcutCreator.SHORTCUT_NOTE_COLOR_EXTRA, colorText);
            ((Activity) this.context).startActivityForResult(shortcutIntent, REQUEST_SHORTCUT);
        }
    }
}
