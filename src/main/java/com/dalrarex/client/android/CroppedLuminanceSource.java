/*
 * Presents a rectangle of a greyscale byte buffer as a ZXing luminance source without copying the
 * buffer. The constructor checks that the rectangle fits and can mirror it in place; getMatrix,
 * getRow and renderBitmap then read that shared array using the row stride dataWidth and the
 * offset given by top and left.
 */
package com.dalrarex.client.android;

import android.graphics.Bitmap;

public final class CroppedLuminanceSource
  extends com.google.zxing.LuminanceSource
{
  private final byte[] data;
  private final int dataHeight;
  private final int dataWidth;
  private final int left;
  private final int top;

  public CroppedLuminanceSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height, boolean reverseHorizontal) {
    super(width, height);
    // Only the right and bottom edges are checked; e.g. dataWidth 640 with left 600 and width 50
    // gives 650 > 640 and throws.
    if (left + width > dataWidth || top + height > dataHeight)
    {
      throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
    }
    this.data = data;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.left = left;
    this.top = top;
    if (reverseHorizontal)
    {
      // Mirroring writes into the array passed in, so the caller's data changes too.
      mirrorRows(width, height);
    }
  }

  // Reverses every row of the crop rectangle in place.
  private void mirrorRows(int width, int height) {
    byte[] pixels = this.data;
    int rowStart = this.dataWidth * this.top + this.left;
    for (int y = 0; y < height; y++)
    {
      int middle = width / 2;
      int last = rowStart + width - 1;
      int first;
      // Swaps bytes from both ends toward the middle; for width 5, middle is 2, so 0 swaps with 4
      // and 1 with 3, and the centre byte stays.
      for (first = rowStart; first < rowStart + middle; first++)
      {
        byte b = pixels[first];
        pixels[first] = pixels[last];
        pixels[last] = b;
        last--;
      }
      rowStart += this.dataWidth;
    }
  }

  @Override
  public final byte[] getMatrix()
  {
    int width = getWidth();
    int height = getHeight();
    byte[] result;
    // A full-size crop returns the backing array itself rather than a copy.
    if (width == this.dataWidth && height == this.dataHeight){
      result = this.data;
    }
    else
    {
      int area = width * height;
      result = new byte[area];
      int inputOffset = this.dataWidth * this.top + this.left;
      // Full-width rows lie back to back, so one copy of width*height bytes is enough.
      if (width == this.dataWidth){
        System.arraycopy(this.data, inputOffset, result, 0, area);
      }
      else
      {
        byte[] source = this.data;
        for (int y = 0; y < height; y++)
        {
          System.arraycopy(source, inputOffset, result, y * width, width);
          inputOffset += this.dataWidth;
        }
      }
    }
    return result;
  }

  @Override
  public final byte[] getRow(int y, byte[] row)
  {
    if ((y < 0) || (y >= getHeight())) {
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    }
    int width = getWidth();
    if ((row == null) || (row.length < width)){
      row = new byte[width];
    }
    // Row y starts at (y + top) * dataWidth + left; e.g. y 2, top 10, dataWidth 640, left 20 gives
    // 7700.
    System.arraycopy(this.data, (y + this.top) * this.dataWidth + this.left, row, 0, width);

    return row;
  }


  public final Bitmap renderBitmap()
  {
    int width = getWidth();
    int height = getHeight();
    int[] pixels = new int[width * height];
    byte[] source = this.data;
    int offset = this.dataWidth * this.top + this.left;
    for (int y = 0; y < height; y++)
    {
      int outputOffset = y * width;
      for (int x = 0; x < width; x++)
      {
        int grey = 0xFF & source[(offset + x)];
        // 65793 is 0x010101, so the grey byte fills red, green and blue; grey 0x80 gives
        // 0xFF808080.
        pixels[(outputOffset + x)] = (0xFF000000 | grey * 65793);
      }
      offset += this.dataWidth;
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

    return bitmap;
  }
}
