package com.dalrarex.client.android.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.dalrarex.client.android.CroppedLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the camera for the scanner, runs its preview and hands preview frames on; the framing
 * rectangle is the part of the screen, and of the preview, where a code is looked for.
 */
public final class CameraManager
{
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private int screenWidth;
    private int screenHeight;
    private int previewWidth;
    private int previewHeight;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    public static void init(Context context)
    {
        if (cameraManager == null)
        {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get()
    {
        return cameraManager;
    }

    private CameraManager(Context context)
    {
        this.context = context;
    }

    /**
     * Opens the camera, shows its preview on the holder and sets the largest preview size it offers.
     */
    public final void openDriver(SurfaceHolder holder) throws IOException
    {
        if (camera == null)
        {
            camera = Camera.open();
            if (camera == null)
            {
                throw new IOException("No camera");
            }
        }
        camera.setPreviewDisplay(holder);

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes)
        {
            if (size.width * size.height > best.width * best.height)
            {
                best = size;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
        previewWidth = best.width;
        previewHeight = best.height;
        framingRect = null;
        framingRectInPreview = null;
    }

    public final void closeDriver()
    {
        if (camera != null)
        {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public final void startPreview()
    {
        if (camera != null && !previewing)
        {
            camera.startPreview();
            previewing = true;
        }
    }

    public final void stopPreview()
    {
        if (camera != null && previewing)
        {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the callback, once.
     */
    public final void requestPreviewFrame(Camera.PreviewCallback callback)
    {
        if (camera != null && previewing)
        {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * The centred rectangle, three quarters of the screen wide and high, in screen coordinates;
     * null while the camera is closed.
     */
    public final Rect getFramingRect()
    {
        if (framingRect == null && camera != null)
        {
            int width = screenWidth * 3 / 4;
            int height = screenHeight * 3 / 4;
            int left = (screenWidth - width) / 2;
            int top = (screenHeight - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * The framing rectangle in preview frame coordinates.
     */
    public final Rect getFramingRectInPreview()
    {
        if (framingRectInPreview == null)
        {
            Rect frame = getFramingRect();
            if (frame == null)
            {
                return null;
            }
            Rect rect = new Rect(frame);
            rect.left = rect.left * previewWidth / screenWidth;
            rect.right = rect.right * previewWidth / screenWidth;
            rect.top = rect.top * previewHeight / screenHeight;
            rect.bottom = rect.bottom * previewHeight / screenHeight;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    public final int getPreviewWidth()
    {
        return previewWidth;
    }

    public final int getPreviewHeight()
    {
        return previewHeight;
    }

    /**
     * The luminance of the framing rectangle of a preview frame (its first plane is the luminance).
     */
    public final CroppedLuminanceSource buildLuminanceSource(byte[] data, int width, int height)
    {
        Rect rect = getFramingRectInPreview();
        return new CroppedLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
