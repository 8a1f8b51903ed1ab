package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Edits a note's title and its HTML text (the body, or a caption) with bold, italic and underline,
 * and its category. The editor's result carries the edited values back under ACTION_EDIT_MODIFY;
 * EXTRA_NOTE_TYPE is 1 when they were saved and 0 when cancelled.
 */
public class NPD_NoteEditor extends Activity
{
	static int FORMAT_BOLD = 1;
	static int FORMAT_ITALIC = 2;
	static int FORMAT_UNDERLINE = 4;

	/**
	 * The body field, read statically by StyleSpanWatcher.
	 */
	static EditText noteEditor = null;

	Activity self = this;
	int formatFlags = 0;
	int selectionStart = 0;
	int pendingCursor = 0;
	int category = 0;

	EditText titleEditor = null;
	View boldButton = null;
	View italicButton = null;
	View underlineButton = null;
	View categoryButton = null;

	/**
	 * The caret position at the end of the text, not counting trailing blanks and line breaks (the
	 * HTML parser adds them after each paragraph).
	 */
	static int trimmedLength(String text)
	{
		int length = text.length();
		while (length > 0 && Character.isWhitespace(text.charAt(length - 1))) length--;
		return length;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content_note_editor);

		Intent intent = getIntent();
		category = intent.getIntExtra(NPD_Home.EXTRA_COLOR, 0);
		String content = intent.getStringExtra(NPD_Home.EXTRA_CONTENT);

		titleEditor = (EditText) findViewById(R.id.et_editTitle);
		titleEditor.setText(intent.getStringExtra(NPD_Home.EXTRA_TITLE));
		NPD_HomeEditor.configureEditText(this, titleEditor);

		noteEditor = (EditText) findViewById(R.id.et_textNoteEditor);
		noteEditor.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE);
		noteEditor.addTextChangedListener(new StyleSpanWatcher(this));
		noteEditor.post(new NoteEditorFocusRunnable(this, noteEditor));

		boldButton = findViewById(R.id.ib_formatBold);
		italicButton = findViewById(R.id.ib_formatItalic);
		underlineButton = findViewById(R.id.ib_formatUnderline);
		boldButton.setOnClickListener(new BoldToggleListener(this));
		italicButton.setOnClickListener(new ItalicToggleListener(this));
		underlineButton.setOnClickListener(new UnderlineToggleListener(this));

		categoryButton = findViewById(R.id.ib_noteCategory);
		categoryButton.setBackgroundResource(NPD_CategoryPickup.shapeOvalCategory[category]);
		categoryButton.setOnClickListener(new CategoryPickerClickListener(this));

		findViewById(R.id.ib_noteSave).setOnClickListener(new NoteEditorSaveClickListener(this));
		findViewById(R.id.bt_cancel).setOnClickListener(new NoteEditorCancelClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == NoteEditorController.REQUEST_CATEGORY && resultCode == RESULT_OK)
		{
			category = intent.getIntExtra(NPD_CategoryPickup.COLOR_EXTRA, category);
			categoryButton.setBackgroundResource(NPD_CategoryPickup.shapeOvalCategory[category]);
		}
	}

	/**
	 * Sets the result only; the caller finishes the activity.
	 */
	final void saveAndFinish(boolean save)
	{
		Intent result = new Intent();
		result.setAction(NPD_Home.ACTION_EDIT_MODIFY);
		result.putExtra(NPD_Home.EXTRA_TITLE, titleEditor.getText().toString());
		result.putExtra(NPD_Home.EXTRA_CONTENT, Html.toHtml(noteEditor.getText()));
		result.putExtra(NPD_Home.EXTRA_COLOR, category);
		result.putExtra(NPD_Home.EXTRA_NOTE_TYPE, save ? 1 : 0);
		setResult(save ? RESULT_OK : RESULT_CANCELED, result);
	}

	/**
	 * 1 is Typeface.BOLD and 2 Typeface.ITALIC: applies the style to the selection when its flag is
	 * on, removes it when off. Text typed from the caret on follows the flag (StyleSpanWatcher).
	 */
	final void toggleStyle(int style)
	{
		applyStyle(style, (formatFlags & (style == Typeface.BOLD ? FORMAT_BOLD : FORMAT_ITALIC)) != 0);
	}

	final void toggleUnderline()
	{
		applyStyle(0, (formatFlags & FORMAT_UNDERLINE) != 0);
	}

	private static Object newSpan(int style)
	{
		return (style == 0) ? new UnderlineSpan() : new StyleSpan(style);
	}

	/**
	 * style 0 stands for underline. Spans of that style are cut out of the selection, keeping their
	 * parts outside it.
	 */
	private void applyStyle(int style, boolean on)
	{
		Editable text = noteEditor.getText();
		int start = noteEditor.getSelectionStart();
		int end = noteEditor.getSelectionEnd();
		selectionStart = start;
		pendingCursor = start;
		if (start >= end) return;
		Object[] spans = text.getSpans(start, end, Object.class);
		for (Object span : spans)
		{
			if ((style == 0) ? !(span instanceof UnderlineSpan)
					: !((span instanceof StyleSpan) && (((StyleSpan) span).getStyle() == style))) continue;
			int spanStart = text.getSpanStart(span);
			int spanEnd = text.getSpanEnd(span);
			text.removeSpan(span);
			if (spanStart < start) text.setSpan(newSpan(style), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (spanEnd > end) text.setSpan(newSpan(style), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (on) text.setSpan(newSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
