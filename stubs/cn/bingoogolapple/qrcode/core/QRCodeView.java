// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode, not served on Maven Central).
// Opens the back camera (android.hardware.Camera), takes its preview frames while spotting and
// hands each one to the subclass's decoder; results and camera errors go to the Delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback {
    private static final int DARK_LUMINANCE = 60;

    protected Camera camera;
    protected Delegate delegate;
    protected final ScanBoxView scanBoxView;
    private boolean spotting;
    private Boolean lastDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Opens the back camera and starts its preview; a device without one, or a camera that fails
     * to open, is reported through onScanQRCodeOpenCameraError.
     */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(id);
                }
            }
            if (camera == null) {
                throw new IllegalStateException("no back camera");
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        spotting = false;
        if (camera == null) {
            return;
        }
        closeFlashlight();
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void startSpot() {
        spotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setVisibility(VISIBLE);
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!spotting || delegate == null || data == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        reportBrightness(data, size.width * size.height);
        // Decoding runs right here, on the preview callback's thread, for every frame; BGAQRCode
        // hands each frame to a background task instead.
        String result = processData(data, size.width, size.height);
        if (result != null) {
            // 与原库一致：扫到一次后停止识别，调用方需要时再 startSpot
            spotting = false;
            delegate.onScanQRCodeSuccess(result);
        }
    }

    /**
     * Tells the delegate when the picture turns dark or bright, from the mean of the frame's
     * luminance (Y) plane.
     */
    private void reportBrightness(byte[] data, int pixels) {
        long sum = 0;
        int step = Math.max(1, pixels / 1000);
        int count = 0;
        for (int i = 0; i < pixels && i < data.length; i += step, count++) {
            sum += data[i] & 0xFF;
        }
        boolean dark = count > 0 && sum / count < DARK_LUMINANCE;
        if (lastDark == null || lastDark != dark) {
            lastDark = dark;
            delegate.onCameraAmbientBrightnessChanged(dark);
        }
    }

    /**
     * Decodes one NV21 preview frame; null when it holds no code.
     */
    protected abstract String processData(byte[] data, int width, int height);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
