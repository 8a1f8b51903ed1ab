/*
 * Displays a note's content both as read-only text and as a QR code image, and lets the user scan
 * a new code or open the text as a link. onCreateView binds the views, calls parseEvent on the
 * shared note and then restoreNoteText, which decodes the stored HTML and hands the plain text to
 * encodeText. encodeText stores that text as note.content and builds an encode intent, which
 * showQrCode passes to QrEncoder for the display text and the bitmap. Scanning goes through
 * showWaitDialog and ScanStarter, and the result is delivered to the host activity, not to this
 * fragment.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public final class QrCodeFragment extends Fragment implements RowCellCallback {

	Dialog dialog = null;
	public String initialText = null;
	public NPD_HomeEditor host = null;
	Handler handler = new Handler();

	ImageView qrImageView = null;	
    LinearLayout qrLayout = null;

	LinedEditorText textEditor = null;
	QrEncoder qrEncoder;


	public QrCodeFragment() {
		
	}
	public QrCodeFragment(String text) {
		this.initialText = new String(text);
	}
	/**
	 * Sizes the code to half the shorter screen side. For example, on a 720 x 1280 display the
	 * shorter side is 720, so the code is 360 pixels. A WriterException or
	 * IllegalArgumentException leaves the bitmap null and the QR layout unchanged; other
	 * exceptions propagate.
	 */
	private Bitmap showQrCode(Context ctx, Intent qrIntent) {
		// Get the screen size in order to resize the bitmap
		final WindowManager manager = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		final Display display = manager.getDefaultDisplay();
		final int width = display.getWidth();
		final int height = display.getHeight();
		final int smallerDimension = width < height ? width : height;
		final int qrCodeSize = smallerDimension * 1 / 2;
        Bitmap qrBitmap = null;
		try {
			qrEncoder = new QrEncoder(getActivity(), qrIntent, qrCodeSize);
	    	// Makes the text display-only: the keyboard is hidden, TYPE_NULL blocks typing and the
	    	// cursor is hidden.
	    	textEditor.setVisibility(View.VISIBLE);
	    	final InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE); 
	    	inputManager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
	    	textEditor.setInputType(InputType.TYPE_NULL);
	    	textEditor.setClickable(true);
	    	textEditor.setCursorVisible(false);
	    	textEditor.setSingleLine(false);
	    	String decodeData = qrEncoder.getDisplayText();
	    	textEditor.setText(Html.fromHtml(decodeData), TextView.BufferType.SPANNABLE);

	        qrBitmap = qrEncoder.createBitmap();
	        if ( qrBitmap != null ) {
	        	qrLayout.setVisibility(View.VISIBLE);
	        	qrImageView.setImageBitmap(qrBitmap);
	        }
		} catch (WriterException e) {
		} catch (IllegalArgumentException e) {
		}	
		return qrBitmap;
	}
	/**
	 * The indeterminate progress dialog stays up until ScanStarter runs 500 ms later from the
	 * editor's message queue. ScanStarter dismisses it after launching the scanner.
	 */
	private void showWaitDialog(Context ctx) {
		final ProgressDialog dialog = ProgressDialog.show(ctx, getString(R.string.npleasewait), "", true);
		textEditor.postDelayed(new ScanStarter(this, dialog), 500);			   
	}

	public final void restoreNoteText() {		
		final FragmentActivity ctx = getActivity();
    	NPD_HomeEditor.showNoteBody(ctx, host.menuIds);        
    	NPD_HomeEditor.configureEditText(ctx, host.menuIds.titleEdit);
    	// A null or empty content skips encoding, which leaves the QR image and the text as
    	// inflated.
    	if ( NPD_HomeEditor.note.content != null && NPD_HomeEditor.note.content.length()>0) {
	  		final String decodeData = Html.fromHtml(NPD_HomeEditor.note.content).toString();
	  		// encodeText writes the plain text back into note.content, replacing the HTML.
	  		encodeText(ctx, decodeData);
    	}
	}	
	/**
	 * Only the caption is saved; the content is written by encodeText.
	 */
	public final void saveNoteText() {
		NPD_HomeEditor.note.caption = Html.toHtml(host.menuIds.noteText.getText());
	}

    /**
     * host.showNote runs first and needs host set by onAttach; any exception returns the inflated
     * view or null. For a new note that is being saved, startCreate is cleared and a scan starts
     * once.
     */
    @Override public final View onCreateView(final LayoutInflater pInflator, final ViewGroup pContainer, final Bundle pSavedInstanceState) {
    	View view = null;
        try {
        	view = pInflator.inflate(R.layout.fragment_edit_qrcode, pContainer, false);
        	host.showNote(getActivity(), this, initialText);        
        	qrImageView = (ImageView) view.findViewById(R.id.iv_qrcodeImage);
    		qrLayout = (LinearLayout) view.findViewById(R.id.ly_layoutQRCode);
    		textEditor = (LinedEditorText) view.findViewById(R.id.et_textNoteEditor);
    		NPD_HomeEditor.note.parseEvent();
        	restoreNoteText();
			FragmentActivity ctx = getActivity();
		    if (NPD_HomeEditor.startCreate) {
		    	if (NPD_HomeEditor.bundleNew) {
		    		NPD_HomeEditor.startCreate = false;
		    		if ( NPD_HomeEditor.actionType == NoteEditorController.ACTION_SAVE_NEW || NPD_HomeEditor.actionType == NoteEditorController.ACTION_SAVE_NEW_EVENT ) {
		    			showWaitDialog(ctx);
		    		}
		    	} 
		    }		    
        } catch (final Exception ex) {
        }
        return view;
    }
    @Override public final void onAttach(final Activity pActivity) {
        super.onAttach(pActivity);
        try {
        	// A host that is not an NPD_HomeEditor leaves host null.
        	host =  (NPD_HomeEditor) pActivity;
        } catch (final Exception ex) {
        	host = null;
        }
    }
    /**
     * SECONDARY_TOOL treats the displayed text as a URI and opens it with ACTION_VIEW. Empty text
     * does nothing, and a failure to start an activity is ignored. TERTIARY_TOOL starts a new scan
     * behind the wait dialog.
     */
    @Override public final void onCellClick(int rowOffset, int cellOffset) {
    	if ( rowOffset == MenuIds.SAVE ) {
    		host.saveNote(true, true);
    	} else if ( rowOffset == MenuIds.DISCARD ) {
    	} else if ( rowOffset == MenuIds.SECONDARY_TOOL ) {                	
        	// The editor text goes through Html.fromHtml once more, so HTML entities in it, such
        	// as &amp;, become plain characters before parsing.
        	final String decodeData = Html.fromHtml(textEditor.getText().toString()).toString();
        	if ( decodeData != null ) {
	        	if ( decodeData.length() > 0 ) {
	            	try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(decodeData));
						startActivity(intent);
	            	} catch ( Exception ex ) {	            		
	            	}	        		
	        	}	        		
        	}        	
    	} else if ( rowOffset == MenuIds.TERTIARY_TOOL ) {
    		final Context ctx = getActivity();
    		showWaitDialog(ctx);	    		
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
	/**
	 * Overwrites note.content with the plain text, so saveNoteText only has the caption left to
	 * store. The intent is never sent; it only carries the data, format and type extras to
	 * QrEncoder through showQrCode.
	 */
	public final void encodeText(Context ctx, String data) {
		NPD_HomeEditor.note.content = new String(data);
        Intent qrIntent = new Intent("com.dalrarex.client.android.ENCODE");
    	qrIntent.putExtra("ENCODE_DATA", data);
    	qrIntent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
    	qrIntent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		showQrCode(ctx, qrIntent);
    }
	@Override public final void onRowLongClick(int rowOffset) {
	}
	@Override public final void onHeaderClick(int rowOffset) {
	}
	@Override public final void onItemLongClick(int cellOffset) {
	}
	@Override public final void onCellItemClick(int row, int item) {
	}	
}
