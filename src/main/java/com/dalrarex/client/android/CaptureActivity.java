/*
 * Runs a camera preview with a viewfinder overlay and decodes QR codes from preview frames one at
 * a time. The camera is opened only once both a surface exists and the activity is resumed, and it
 * is closed on pause. Each frame that holds no code resets the reader and requests the next frame,
 * so scanning loops until a code is found, the activity pauses, or the camera fails. A successful
 * read puts the text in the result intent and finishes; an open failure shows a dialog whose OK
 * button finishes without a result.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dalrarex.client.android.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * The QR scanner: shows the camera preview under the viewfinder, reads preview frames until one
 * holds a QR code, and returns its text as SCAN_RESULT of a SCAN intent.
 */
public final class CaptureActivity extends Activity
implements SurfaceHolder.Callback, Camera.PreviewCallback, ResultPointCallback, DialogInterface.OnClickListener
{
    ViewfinderView viewfinderView = null;
    SurfaceView surfaceView = null;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, so the camera is never opened on a
     * surface that is gone.
     */
    private boolean hasSurface = false;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Holds this activity as the result point callback, so the reader reports candidate points
     * during decoding.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set up here, before onResume or a surface callback calls CameraManager.get().
        CameraManager.init(getApplication());

        FrameLayout content = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        viewfinderView = new ViewfinderView(this, null);
        content.addView(surfaceView);
        // Added after the surface view so it is drawn over the preview.
        content.addView(viewfinderView);
        setContentView(content);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        // After a pause the surface can still exist, so the camera opens at once; otherwise
        // surfaceCreated opens it.
        if (hasSurface)
        {
            initCamera(holder);
        }
        else
        {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause()
    {
        // Released on every pause; it is opened again in onResume or surfaceCreated.
        CameraManager.get().closeDriver();
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder)
    {
        try
        {
            CameraManager.get().openDriver(holder);
            CameraManager.get().startPreview();
            // Only one frame is requested here; onPreviewFrame asks for each later one.
            CameraManager.get().requestPreviewFrame(this);
        }
        catch (IOException e)
        {
            showCameraProblem();
        }
        catch (RuntimeException e)
        {
            showCameraProblem();
        }
    }

    /**
     * Tells that the camera could not be opened; the user may close the scanner or read about it.
     */
    private void showCameraProblem()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.scan_camera_problem);
        // This activity is the OK listener, so pressing OK runs onClick and closes the scanner.
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNeutralButton(R.string.scan_about, new ZxingLinkClickListener(this));
        builder.show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // No result is set here, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera)
    {
        CameraManager manager = CameraManager.get();
        CroppedLuminanceSource source = manager.buildLuminanceSource(data, manager.getPreviewWidth(), manager.getPreviewHeight());
        try
        {
            // The binarizer turns the luminance source into black and white, and decode throws
            // ReaderException when the frame holds no QR code.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            // Shows the decoded frame in the viewfinder.
            viewfinderView.setResultBitmap(source.renderBitmap());
            Intent intent = new Intent("com.dalrarex.client.android.SCAN");
            intent.putExtra("SCAN_RESULT", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        }
        catch (ReaderException e)
        {
            // no code in this frame: look at the next one
            reader.reset();
            // Without this request no more frames arrive and scanning would stop.
            manager.requestPreviewFrame(this);
        }
    }

    @Override
    public final void foundPossibleResultPoint(ResultPoint point)
    {
        viewfinderView.addPossibleResultPoint(point);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
        // The guard keeps a second callback from opening the camera twice.
        if (!hasSurface)
        {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        hasSurface = false;
    }
}
