/*
 * Runs the app headlessly instead of testing it: it finds the activity the manifest declares for
 * MAIN/LAUNCHER, starts it under Robolectric with native graphics, and lays out its window at 720
 * by 1280. It then prints every visible text or hint on the screen and saves a PNG render of the
 * window.
 */
package com.dalrarex.client.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start command (not a test): launches the manifest's MAIN/LAUNCHER activity, prints the texts on
 * the screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Limiting the query to this package keeps other launcher activities out; the first match
		// is taken, and the run fails if there is none.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
		// The component is set explicitly so the started activity receives the same launch intent
		// a launcher would send.
		launch.setClassName(context, info.activityInfo.name);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Drains work posted during setup so the screen is complete before it is measured.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// Exact 720 by 1280 specs plus layout give the views real sizes; without them the draw
		// below would produce an empty image.
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
		System.out.println("Started " + info.activityInfo.name + "; the screen shows:");
		printTexts(screen);

		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the folder is created if it is
		// missing.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote target/start-screen.png");
	}

	/**
	 * Walks the view tree depth-first and skips any view that is not VISIBLE together with all its
	 * children. A text view prints its text, or its hint in brackets when the text is empty, and
	 * nothing when both are empty.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : (text.getHint() == null ? "" : "[" + text.getHint() + "]");
			if (shown.length() > 0) System.out.println("  " + shown);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
