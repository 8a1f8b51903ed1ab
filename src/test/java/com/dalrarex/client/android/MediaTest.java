/*
 * Robolectric tests for the media screens, each built from the intent the app would send: the
 * editor on new paint, QR and map notes, the map editor, and the video, voice and picture screens.
 * The class runs in native graphics mode so bitmaps hold real pixels; two tests switch to legacy
 * mode. PlaceGeocoder replaces Geocoder for the whole class and answers address searches from a
 * static list each map test fills. MediaScanner is registered as the media store's provider in the
 * video tests, and DeviceRecorder is applied in one test only. External storage is mounted before
 * each test.
 */
package com.dalrarex.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrarex.client.android.camera.CameraManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Paint, QR, map, the map editor, the video screen, and the voice recorder and picture screens,
 * started from the editor or screen the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaTest.PlaceGeocoder.class)
public class MediaTest {

	/**
	 * Application context used for intents, files and preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The host's geocoding backend: it knows the places the test gives it. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Static and shared by every test in the class. The map tests each assign their own list
		 * before searching.
		 */
		static List<Address> places = new ArrayList<Address>();

		/**
		 * Reports a geocoder as available, so the app goes ahead with address searches.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			List<Address> found = new ArrayList<Address>();
			for (Address place : places) {
				if (place.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)) && found.size() < maxResults) {
					found.add(place);
				}
			}
			return found;
		}
	}

	/** The host's media store: a scanned file gets a content address. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Returning true lets Robolectric accept the provider at setup.
		 */
		@Override public boolean onCreate() { return true; }
		/**
		 * Any call, whatever its method, gets a bundle with one content Uri under EXTRA_STREAM.
		 * The query, insert, delete and update methods below give null or 0.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return out;
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The host's recorder as a device has it: stop() throws unless it is recording. */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		/**
		 * Throws IllegalStateException unless the recorder is in STATE_RECORDING, as a device
		 * does. This lets a test check that Stop before Start, or after a failed start, does not
		 * end the screen.
		 */
		@Implementation
		@Override
		protected void stop() {
			if (getState() != STATE_RECORDING) {
				throw new IllegalStateException("stop called in state " + getState());
			}
			super.stop();
		}
	}

	/**
	 * Address in the UK locale, with the line used for matching and the coordinates a search
	 * result moves the note to.
	 */
	private static Address place(String line, double latitude, double longitude) {
		Address address = new Address(Locale.UK);
		address.setAddressLine(0, line);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return address;
	}

	/**
	 * Screens that write to external storage find it mounted.
	 */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The editor on a new note of the type, as the home's create menu starts it. */
	private NPD_HomeEditor openNew(byte type) {
		// Same action and extras as the home's create menu sends: the note type as an int, map
		// false and an empty reminder.
		Intent intent = new Intent(app, NPD_HomeEditor.class);
		intent.setAction(NPD_Home.ACTION_EDIT_CREATE);
		intent.putExtra(NPD_Home.EXTRA_NOTE_TYPE, (int) type);
		intent.putExtra(NPD_Home.EXTRA_MAP, false);
		intent.putExtra(NPD_NoteEvent.REMINDER_EXTRA, "");
		return Robolectric.buildActivity(NPD_HomeEditor.class, intent).setup().get();
	}

	/** The options menu's item picked as a user picks it. */
	private static void menu(Activity activity, int id) {
		// Fires the options item with that id as a user's pick would; the video tests use ids 0
		// and 1.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	/**
	 * Advances the paused main looper by ms milliseconds and runs the tasks due by then.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Down, one move at the midpoint, then up, at times 0, 10 and 20. For example, (10,20) to
	 * (90,20) passes through (50,20).
	 */
	private static void stroke(View view, float x0, float y0, float x1, float y1) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** the text of the QR code in the bitmap */
	private static String decode(Bitmap bitmap) throws Exception {
		// Copies the ARGB pixels into a luminance source and runs a hybrid binarizer and the QR
		// reader. The reader throws when no code is found.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/** a 640x480 NV21 camera preview frame with the text as a QR code in its middle */
	private static byte[] qrFrame(String text) throws Exception {
		// The frame is 640*480*3/2 = 460800 bytes, and its first 307200 bytes are the luma plane.
		// Filling everything with 0xFF makes the luma white, then each dark module is written as
		// luma 0.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (code.get(x, y)) {
					// The 300x300 code sits at column 170 and row 90, centred because
					// (640-300)/2=170 and (480-300)/2=90; module (0,0) lands at index 90*640+170 =
					// 57770.
					frame[(90 + y) * 640 + 170 + x] = 0;
				}
			}
		}
		return frame;
	}

	/**
	 * Reads the private camera field of the CameraManager singleton by reflection, so the test can
	 * feed preview frames to the camera the scanner opened.
	 */
	private static Camera openedCamera() throws Exception {
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(CameraManager.get());
	}

	// strokes drawn in the chosen colour, the last one undone, the painting saved as the note's JPEG
	@Test
	public void paintNoteSavesStrokesLeftAfterUndo() throws Exception {
		// The paint view must be laid out larger than 100 px, so the strokes from x=10 to 90 land
		// on it.
		NPD_HomeEditor editor = openNew(Note.TYPE_PAINT);
		PaintFragment fragment = (PaintFragment) editor.currentFragment;
		PaintView paintView = fragment.paintView;
		assertTrue(paintView.getWidth() > 100 && paintView.getHeight() > 100);

		editor.menuIds.rightButton.performClick(); // brush popup: red
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.paint_Red).performClick();
		editor.menuIds.rightButton.performClick(); // brush popup: the largest size
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.paint_stroke_c).performClick();
		stroke(paintView, 10, 20, 90, 20);
		stroke(paintView, 10, 70, 90, 70);
		// Net effect: stroke 2 is undone for good, and stroke 3 is undone then redone, so strokes
		// 1 and 3 stay.
		editor.menuIds.middleLeftButton.performClick(); // undo the second stroke
		stroke(paintView, 10, 120, 90, 120);
		editor.menuIds.middleLeftButton.performClick();
		editor.menuIds.middleRightButton.performClick(); // redo the third

		// The file path comes from the title of the static note the editor holds.
		String path = NoteManager.getNoteFilePath(false, NPD_HomeEditor.note.title, Note.TYPE_PAINT);
		editor.menuIds.saveButton.performClick();
		idle(200);

		FileInputStream in = new FileInputStream(path);
		Bitmap saved = BitmapFactory.decodeStream(in);
		in.close();
		assertNotNull(saved);
		// Pixel (50,20) lies on stroke 1: high red and low green means red paint.
		int first = saved.getPixel(50, 20);
		assertTrue(Color.red(first) > 180 && Color.green(first) < 80);
		// 12 px below stroke 1's line is still painted, so the largest brush is wider than 24 px.
		assertTrue(Color.green(saved.getPixel(50, 32)) < 80); // 30 wide
		// Green above 230 at y=70 means near white, where the undone stroke was.
		assertTrue(Color.green(saved.getPixel(50, 70)) > 230); // undone: white
		assertTrue(Color.red(saved.getPixel(50, 120)) > 180);
	}

	// a painting left with Back is stored with the note and is the background when the note is opened again
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void paintNoteLeftWithBackShowsItsPaintingOnReopening() {
		// Only the Back key's down event is sent. The note is then found in a search-mode load,
		// and parseEvent runs before its image sync state is read.
		NPD_HomeEditor editor = openNew(Note.TYPE_PAINT);
		stroke(((PaintFragment) editor.currentFragment).paintView, 10, 20, 90, 20);
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		String title = NPD_HomeEditor.note.title;
		NoteManager store = new NoteManager();
		store.loadNotesFor(app, NoteManager.MODE_SEARCH, false);
		Note saved = store.findNote(title);
		store.close();
		saved.parseEvent();
		assertEquals(Note.MEDIA_LOCAL, saved.imageSyncState);

		// A bare Activity hosts openEditNote, and the editor is rebuilt from the intent it started
		// for a result.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		NPD_Home.openEditNote(home, title, Note.TYPE_PAINT);
		NPD_HomeEditor reopened = Robolectric.buildActivity(NPD_HomeEditor.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
		assertTrue(((PaintFragment) reopened.currentFragment).paintView.getBackground() instanceof BitmapDrawable);
	}

	// a new QR note opens the scanner; a camera frame's code goes into the note and shows as a QR code
	@Test
	public void newQrNoteScansCameraFrameAndShowsCode() throws Exception {
		// The 600 ms idle lets the editor's posted start of the scanner run, and that start is
		// taken from the queue.
		NPD_HomeEditor editor = openNew(Note.TYPE_QRCODE);
		idle(600);
		Intent scan = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The fake surface holder creates no surface by itself, so surfaceCreated is fired on
		// every registered callback; this opens the camera read below.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(capture.surfaceView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = openedCamera();
		// An all-zero frame holds no code, so the scanner stays open. The QR frame then ends it.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]); // no code: keeps looking
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(qrFrame("https://example.org/scanned"));
		assertTrue(capture.isFinishing());

		// The scanner's result is handed to the editor by hand. The text becomes the note's
		// content, and the editor's image decodes back to the same text.
		shadowOf(editor).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("https://example.org/scanned", NPD_HomeEditor.note.content);
		QrCodeFragment fragment = (QrCodeFragment) editor.currentFragment;
		Bitmap shown = ((BitmapDrawable) fragment.qrImageView.getDrawable()).getBitmap();
		assertEquals("https://example.org/scanned", decode(shown));

		editor.menuIds.middleRightButton.performClick(); // open as a link
		Intent link = shadowOf(editor).getNextStartedActivity();
		assertEquals(Uri.parse("https://example.org/scanned"), link.getData());

		String key = NPD_HomeEditor.note.title;
		editor.menuIds.saveButton.performClick(); // saving keeps the note's key
		NoteManager store = new NoteManager();
		store.loadNotesFor(app, NoteManager.MODE_SEARCH, false);
		assertEquals("https://example.org/scanned", store.findNote(key).content);
	}

	// a map note gets its place from the first fix, then by a tap, then by an address search
	@Test
	public void mapNotePlaceSetByFixTapAndAddressSearch() {
		// Runs the app's AsyncTasks on the calling thread, so an address search completes before
		// its results are read.
		PlaceGeocoder.places = Arrays.asList(place("1 Main Street", 51.5, -0.12), place("2 Main Street", 51.6, -0.13));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		NPD_HomeEditor editor = openNew(Note.TYPE_MAP);
		GoogleMap map = ((SupportMapFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ob_map)).getMap();

		Location fix = new Location("gps");
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		// The first location fix sets the new note's place to 48.85, 2.35.
		map.myLocationListener.onMyLocationChange(fix);
		assertEquals(48.85, NPD_HomeEditor.note.getLatLng().latitude, 1e-9);
		assertEquals(2.35, NPD_HomeEditor.note.getLatLng().longitude, 1e-9);

		// A tap moves the place to 40.7, -74.0 and adds a marker there, and the first marker is
		// then hidden.
		map.clickListener.onMapClick(new LatLng(40.7, -74.0));
		assertEquals(40.7, NPD_HomeEditor.note.getLatLng().latitude, 1e-9);
		Marker marker = map.markers.get(map.markers.size() - 1);
		assertEquals(-74.0, marker.position.longitude, 1e-9);
		assertFalse(map.markers.get(0).visible);

		editor.menuIds.middleRightButton.performClick(); // address search
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.eNoteItem)).setText("main street");
		search.findViewById(R.id.ib_searchAddress).performClick();
		idle(100);
		ListView results = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ly_listView);
		// Both stored places match "main street", and picking result 1 moves the note, the newest
		// marker and the camera to 51.6, -0.13.
		assertEquals(2, results.getAdapter().getCount());
		results.performItemClick(null, 1, 1);
		assertEquals(51.6, NPD_HomeEditor.note.getLatLng().latitude, 1e-9);
		assertEquals(-0.13, map.markers.get(map.markers.size() - 1).position.longitude, 1e-9);
		assertEquals(51.6, map.cameraPosition.target.latitude, 1e-9);

		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3)); // the user moves the map away
		// After the map is moved away, the right button centres back on the note's place at zoom
		// 17.
		editor.menuIds.rightButton.performClick(); // centre on the note's place
		assertEquals(-0.13, map.cameraPosition.target.longitude, 1e-9);
		assertEquals(17.0, map.cameraPosition.zoom, 0);
		editor.menuIds.middleLeftButton.performClick(); // open in the Maps app
		Intent maps = shadowOf(editor).getNextStartedActivity();
		assertEquals("com.google.android.maps.MapsActivity", maps.getComponent().getClassName());
		assertEquals("geo:51.6,-0.13(MyTest)", maps.getData().toString());

		// the next new map note takes its own first fix
		NPD_HomeEditor next = openNew(Note.TYPE_MAP);
		((SupportMapFragment) next.getSupportFragmentManager().findFragmentById(R.id.ob_map)).getMap().myLocationListener.onMyLocationChange(fix);
		assertEquals(48.85, NPD_HomeEditor.note.getLatLng().latitude, 1e-9);
	}

	// the map editor sets the default place by a tap, an address search and a reset
	@Test
	public void mapEditorSetsDefaultPlace() {
		// The map editor keeps its place in the static defaultLocation and its search dialog in
		// the static dialog field.
		PlaceGeocoder.places = Arrays.asList(place("10 Harbour Road", -33.86, 151.21));
		NPD_MapEditorView mapEditor = Robolectric.buildActivity(NPD_MapEditorView.class).setup().get();
		GoogleMap map = ((SupportMapFragment) mapEditor.getSupportFragmentManager().findFragmentById(R.id.ob_map)).getMap();

		map.clickListener.onMapClick(new LatLng(35.68, 139.69));
		assertEquals(35.68, NPD_MapEditorView.defaultLocation.latitude, 1e-9);

		// The buttons are reached by position in the content view: 0 is search, 1 is reset and 2
		// is close.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) mapEditor.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		buttons.getChildAt(0).performClick(); // address search
		((EditText) NPD_MapEditorView.dialog.findViewById(R.id.eNoteItem)).setText("harbour");
		NPD_MapEditorView.dialog.findViewById(R.id.ib_searchAddress).performClick();
		// The results list is the first child of the dialog's content view.
		ListView results = (ListView) ((ViewGroup) NPD_MapEditorView.dialog.findViewById(android.R.id.content)).getChildAt(0);
		results.performItemClick(null, 0, 0);
		assertEquals(151.21, NPD_MapEditorView.defaultLocation.longitude, 1e-9);
		assertEquals(-33.86, map.cameraPosition.target.latitude, 1e-9);

		buttons.getChildAt(1).performClick(); // reset
		assertEquals(0.0, NPD_MapEditorView.defaultLocation.latitude, 0);
		buttons.getChildAt(2).performClick(); // close
		assertTrue(mapEditor.isFinishing());
	}

	// the video screen asks the camera app for a video, and its menu records one itself
	@Test
	public void videoScreenRecordsFromMenu() {
		// The media provider answers the media store's calls. One back camera and one high-quality
		// 640x480 profile are added, so the recorder can be configured.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(60, CamcorderProfile.QUALITY_HIGH,
				MediaRecorder.OutputFormat.THREE_GPP, MediaRecorder.VideoEncoder.H264, 4000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		NPD_NoteVideo video = Robolectric.buildActivity(NPD_NoteVideo.class).setup().get();
		assertEquals("android.media.action.VIDEO_CAPTURE", shadowOf(video).getNextStartedActivityForResult().intent.getAction());
		menu(video, 0);
		// Menu item 0 starts recording to a fixed output path, and item 1 stops it and clears the
		// recorder field to null.
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(video.recorder).getState());
		assertEquals("/sdcard/zzzz.3gp", shadowOf(video.recorder).getOutputPath());
		menu(video, 1);
		assertEquals(null, video.recorder);
	}

	// with no folder for the camera app's video the screen still starts; Stop with nothing recording leaves it up
	@Test
	@Config(shadows = DeviceRecorder.class)
	public void videoScreenStaysUpWithoutFolderOrRecording() throws Exception {
		// No camcorder profile is added here, so Start cannot configure the recorder.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// a broken link stands where the screen's folder would be, so the folder cannot be made
		Files.createSymbolicLink(new File(pictures, "MyCameraApp").toPath(), new File(pictures, "gone").toPath());
		NPD_NoteVideo video = Robolectric.buildActivity(NPD_NoteVideo.class).setup().get();
		assertEquals("android.media.action.VIDEO_CAPTURE", shadowOf(video).getNextStartedActivityForResult().intent.getAction());

		menu(video, 1); // Stop before any Start
		menu(video, 0); // no camcorder profile: the recorder cannot start
		menu(video, 1);
		assertFalse(video.isFinishing());
	}

	// the voice screen's modify buttons: play the recording, then delete it
	@Test
	public void voiceScreenPlaysAndDeletesRecording() throws Exception {
		// The empty file is registered with 3000 ms of media info, so the player can prepare it.
		File sound = new File(app.getFilesDir(), "voice.mp4");
		sound.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The modify action names the existing recording by its path in the title extra. Play sets
		// playing, and delete removes the file and leaves RESULT_CANCELED.
		Intent modify = new Intent(app, NPD_VoiceRecorder.class).setAction(NPD_Home.ACTION_VOICE_MODIFY).putExtra(NPD_Home.EXTRA_TITLE, sound.getPath());
		NPD_VoiceRecorder recorder = Robolectric.buildActivity(NPD_VoiceRecorder.class, modify).setup().get();
		assertFalse(recorder.recording);

		recorder.findViewById(R.id.bVoicePlay).performClick();
		assertTrue(recorder.playing);
		recorder.findViewById(R.id.bVoiceDelete).performClick();
		assertFalse(sound.exists());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
	}

	// a recording whose folder cannot be made is reported, and the screen ends with no recording
	@Test
	public void voiceScreenReportsRecordingThatCannotStart() throws Exception {
		// A plain file named "data" blocks creating the folders above the recording's path.
		File data = new File(app.getFilesDir(), "data");
		assertTrue(data.createNewFile()); // a file stands where the recording's folders would be made
		Intent create = new Intent(app, NPD_VoiceRecorder.class).setAction(NPD_Home.ACTION_VOICE_CREATE).putExtra(NPD_Home.EXTRA_TITLE, data + "/snd/voice.mp4");
		NPD_VoiceRecorder recorder = Robolectric.buildActivity(NPD_VoiceRecorder.class, create).setup().get();
		// The screen does not record, finishes with RESULT_CANCELED and shows the nrsdnotavailable
		// toast.
		assertFalse(recorder.recording);
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
		assertEquals(app.getString(R.string.nrsdnotavailable), ShadowToast.getTextOfLatestToast());
	}

	// the picture screen shows the picture kept in the preferences
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void pictureScreenShowsPicture() throws Exception {
		// A 40x30 PNG is written and its path stored in the preferences. The picture screen's
		// content is an ImageView that must hold that bitmap and stay open.
		File picture = new File(app.getFilesDir(), "picture.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		NPD_Preference.setNotePicture(app, picture.getPath());

		NPD_PictureShow show = Robolectric.buildActivity(NPD_PictureShow.class).setup().get();
		View content = ((ViewGroup) show.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(((BitmapDrawable) ((ImageView) content).getDrawable()).getBitmap());
		assertFalse(show.isFinishing());
	}
}
