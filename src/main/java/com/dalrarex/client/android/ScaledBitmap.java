package com.dalrarex.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an image file as a bitmap 100 pixels wide, keeping the aspect ratio.
 */
final class ScaledBitmap {

	private Bitmap bitmap;

	/**
	 * Scale bitmap.
	 */
	ScaledBitmap(File file) throws IOException {
		InputStream in = null;
		final ScaleParams scaleParams;

		// Determine scale.
		try {
			in = new FileInputStream(file);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the dimensions; no pixels are decoded in this pass.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			scaleParams = computeScale(options.outWidth, options.outHeight);
		} finally {
			// in stays null when the file cannot be opened; that IOException is passed on.
			if (in != null) {
				in.close();
			}
		}

		// Decode with the sample size, then scale to a width of 100 pixels.
		try {
			in = new FileInputStream(file);
			Matrix matrix = new Matrix();
			matrix.postScale(scaleParams.scale, scaleParams.scale);
			final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inSampleSize = scaleParams.sampleSize;
			bitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
			// A file that is not an image decodes to null.
			if (bitmap == null) {
				throw new IOException("Not a decodable image: " + file);
			}
			int widthOrg = bitmap.getWidth();
			int heightOrg = bitmap.getHeight();
			int minD = 100;
			// Keep the aspect ratio for the new height.
			int bmHeight = (int) ( (heightOrg / ( ( (float) bitmap.getWidth()) / minD) ) );
			float bmProportion = (float) bmHeight;
			bmProportion = bmProportion / bitmap.getHeight();
			matrix = new Matrix();
			matrix.postScale((float) minD / (float) bitmap.getWidth(), bmProportion);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, widthOrg, heightOrg, matrix, true);

		} finally {
			in.close();
		}

	}

	/** Determine scale and sampleSize for a photo. */
	private static ScaleParams computeScale(int width, int height) {

		// Halves both sides while they stay at least 100 wide and assetH/scale high. For 800x600,
		// scale is 8 and minH is 75, so sampleSize 8 gives 100x75.
		int assetW = width;
		int assetH = height;
		ScaleParams scaleParams = new ScaleParams();
		// Determine power of two reduction
		scaleParams.scale = assetW / 100;
		scaleParams.sampleSize = 1;
		int minD = 100;
		int w = assetW;
		int h = assetH;
		int minH = (int) (assetH / scaleParams.scale);
		while ((w / 2) >= minD && (h / 2) >= minH) {
			w /= 2;
			h /= 2;
			scaleParams.sampleSize *= 2;
		}

		return scaleParams;
	}

	final Bitmap getBitmap() {
		return bitmap;
	}

}
