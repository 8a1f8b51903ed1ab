package com.dalrarex.client.android;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/**
 * Text watcher applying the active styles to newly typed text.
 */
final class AttrTextWatcher implements TextWatcher {
	/** Owner holder */
	final NPD_AttrEditText owner;

	AttrTextWatcher(final NPD_AttrEditText owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		final boolean bold = (owner.mode & NPD_AttrEditText.modeBold) != 0;
		final boolean italic = (owner.mode & NPD_AttrEditText.modeItalic) != 0;
		final boolean underline = (owner.mode & NPD_AttrEditText.modeUnderline) != 0;

		final int tmpPos = Selection
				.getSelectionStart(owner.textField.getText());
		// With the cursor at the very start and no pending focus change, the text is read and
		// reported as a reset instead of being styled.
		if (tmpPos == 0 && owner.pendingFocus == false) {
			final String text = owner.readText(true);
			if (owner.listener != null) {
				owner.listener.onCursorAtStart(text);
			}
		} else {
			int pos = tmpPos;
			// No selection gives -1. It is clamped to 0, so no span is applied.
			if (pos < 0) {
				pos = 0;
			}
			if (pos > 0) {
				// check if the cursor has been moved.
				if (owner.styleStart > pos || pos > (owner.lastCursor + 1)) {
					// After a cursor jump, styling restarts at lastCursor if the cursor ran ahead by
					// more than one, else only the last character is styled. With lastCursor 5: pos 8
					// gives 5, pos 6 gives 5.
					if (pos - owner.lastCursor > 1) {
						owner.styleStart = owner.lastCursor;
					} else {
						owner.styleStart = pos - 1;
					}
				}
				// this is for the bold and the italic...
				if (bold) {
					// Bold spans (style 1) in the range are dropped before a fresh one is added,
					// so they do not stack.
					final StyleSpan[] spans = s.getSpans(owner.styleStart,
							pos, StyleSpan.class);
					for (int i = 0; i < spans.length; ++i) {
						if (spans[i].getStyle() == android.graphics.Typeface.BOLD) {
							s.removeSpan(spans[i]);
						}
					}
					s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
							owner.styleStart, pos,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				if (italic) {
					// Same as bold, for italic spans (style 2).
					final StyleSpan[] spans = s.getSpans(owner.styleStart,
							pos, StyleSpan.class);
					for (int i = 0; i < spans.length; ++i) {
						if (spans[i].getStyle() == android.graphics.Typeface.ITALIC) {
							s.removeSpan(spans[i]);
						}
					}
					s.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
							owner.styleStart, pos,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				// this is for the underline...
				if (underline) {
					final UnderlineSpan[] spans = s.getSpans(
							owner.styleStart, pos, UnderlineSpan.class);
					for (int i = 0; i < spans.length; ++i) {
						s.removeSpan(spans[i]);
					}
					s.setSpan(new UnderlineSpan(), owner.styleStart, pos,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Keeps the cursor position after this edit, for detecting a moved cursor next time.
			owner.lastCursor = Selection.getSelectionStart(owner.textField.getText());
			owner.pendingFocus = false;
		}
	}

}
