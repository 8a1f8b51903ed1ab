package com.dalrarex.client.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.dalrarex.client.android.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It
 * contains a viewfinder rectangle, partial transparency outside it, as well as
 * the possible result points.
 */
public final class ViewfinderView extends View
{
    /**
     * Alpha for the scanning lines
     */
    private static final int[] SCAN_ALPHAS;

    static
    {
        // Eight steps rising from 0 to 255 and back down. Index 0 keeps the default 0.
        SCAN_ALPHAS = new int[8];
        SCAN_ALPHAS[1] = 64;
        SCAN_ALPHAS[2] = 128;
        SCAN_ALPHAS[3] = 192;
        SCAN_ALPHAS[4] = 0xff;
        SCAN_ALPHAS[5] = 192;
        SCAN_ALPHAS[6] = 128;
        SCAN_ALPHAS[7] = 64;
    }

    private final int maskColor;

    /**
     * the result view color
     */
    private final int resultColor;

    /**
     * the viewfinder's border color
     */
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;

    /**
     * the current position of the laser scanning line
     */
    private int scanLine;

    /**
     * Bitmap drawn over the frame once a result is shown
     */
    private Bitmap resultBitmap;

    /**
     * used for drawing everything
     */
    private final Paint paint = new Paint();

    /**
     * possible result points gathered since the last draw
     */
    private List<ResultPoint> possibleResults;
    
    /**
     * points from the previous draw, drawn faded
     */
    private List<ResultPoint> lastResults;

    /**
     * for inflating layout XMLs
     *
     * @param context app context
     * @param attrs   layout XML attributes
     */
    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // init colors from resources
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        resultPointColor = resources.getColor(R.color.possible_result_points);

        // initial laser line position
        scanLine = 0;

        // stash holders for displaying frame feedbacks
        possibleResults = new ArrayList<ResultPoint>(5);
        lastResults = null;
    }

    /**
     * clears the result bitmap
     */
    public final void clearResultBitmap()
    {
        resultBitmap = null;
        invalidate();
    }
	
    /**
     * display a bitmap over the frame
     *
     * @param resultBitmap bitmap to draw inside the viewfinder frame
     */
    public final void setResultBitmap(Bitmap resultBitmap)
    {
        this.resultBitmap = resultBitmap;
        invalidate();
    }
    
    /**
     * post the result point for flicker
     *
     * @param resultPoint possible candidate for a barcode
     */
    public final void addPossibleResultPoint(ResultPoint resultPoint)
    {
        List<ResultPoint> points = possibleResults;
        
        synchronized (points)
        {
            points.add(resultPoint);
            int size = points.size();
            // Past 20 points the oldest are cleared and the newest 10 kept. At 21 points,
            // subList(0, 11) removes 11 entries and leaves 10.
            if (size > 20)
            {
                points.subList(0, size - 10).clear();
            }
        }
    }

    /**
     * draw everything again
     */
    @Override
    public final void onDraw(Canvas canvas)
    {
        // get Frame bound
        Rect frame = CameraManager.get().getFramingRect();
        // Nothing is drawn until the camera manager provides a framing rect.
        if (frame == null)
        {
            return;
        }
        
        // get canvas size
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // draw the mask outside the frame
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The strips cover the top, left, right and bottom of the canvas. The +1 keeps frame.right
        // and frame.bottom unmasked. Example: with left 10 and right 100, columns 10 through 100
        // stay clear.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null)
        {
            // draw the result bitmap inside the frame
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        }
        else
        {
            // draw the frame border
            paint.setColor(frameColor);
            // Each border edge is 2 pixels thick, drawn inside the frame bounds.
            canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
            canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
            canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

            // draw possible points, scaled from preview to frame coordinates
            Rect previewFrame = CameraManager.get().getFramingRectInPreview();
            // Points arrive in preview coordinates. Example: a 600-pixel frame over a 300-pixel
            // preview gives scale 2, so x 50 is drawn at frame.left + 100.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = possibleResults;
            List<ResultPoint> currentLast = lastResults;
            if (!currentPossible.isEmpty())
            {
                // The list is swapped out before drawing, so points added during this draw collect
                // in the new list. The drawn set becomes lastResults and reappears once, smaller,
                // on the next draw.
                possibleResults = new ArrayList<ResultPoint>(5);
                lastResults = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                synchronized (currentPossible)
                {
                    for (ResultPoint point : currentPossible)
                    {
                        canvas.drawCircle(frame.left + (int) (point.getX() * scaleX),
                                frame.top + (int) (point.getY() * scaleY), 6.0f, paint);
                    }
                }
            }
            else
            {
               // With no new points the faded set is dropped, so old points vanish after one more
               // draw.
               lastResults = null;
            }            
            if (currentLast != null)
            {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                synchronized (currentLast)
                {
                    for (ResultPoint point : currentLast)
                    {
                        canvas.drawCircle(frame.left + (int) (point.getX() * scaleX),
                                frame.top + (int) (point.getY() * scaleY), 3.0f, paint);
                    }
                }
            }

            // Request another update of the frame area only
            postInvalidateDelayed(80L,
                    frame.left,
                    frame.top,
                    frame.right,
                    frame.bottom);
        }
    }
}
