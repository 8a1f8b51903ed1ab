/*
 * Reads the text and the barcode format from the intent once, at construction. A bitmap is made
 * from them only when createBitmap is called, using the ZXing MultiFormatWriter.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes the text of an ENCODE intent (ENCODE_DATA in ENCODE_FORMAT) as a square barcode bitmap
 * of the given size.
 */
final class QrEncoder {

  private final String contents;
  private final BarcodeFormat format;
  private final int dimension;

  QrEncoder(Activity activity, Intent intent, int dimension) {
    this.contents = intent.getStringExtra("ENCODE_DATA");
    // valueOf needs the exact enum constant name. An unknown name throws IllegalArgumentException,
    // and a missing extra throws NullPointerException, both here in the constructor.
    this.format = BarcodeFormat.valueOf(intent.getStringExtra("ENCODE_FORMAT"));
    this.dimension = dimension;
  }

  final String getDisplayText() {
    return contents;
  }

  final Bitmap createBitmap() throws WriterException {
    Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
    // Asks the writer to encode the contents as UTF-8 so that non-ASCII text keeps its characters.
    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
    BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
    // The bitmap size is read back from the matrix rather than assumed to equal dimension.
    int width = result.getWidth();
    int height = result.getHeight();
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      int offset = y * width;
      for (int x = 0; x < width; x++) {
        // Set modules become opaque black and all others opaque white; the array is row-major with
        // a stride of width, which setPixels below relies on.
        pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }
}
