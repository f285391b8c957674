/*
 * Robolectric tests for the QR scanning screen that scanQrCode opens; the screen's result answers
 * the call. open passes the optional title and hint and launches the started screen, and camera
 * reads the Camera held by the screen's ZBar view. qrFrame draws a QR code at the camera's preview
 * size, and the frame is pushed through the shadow preview callback. The decoded text is checked
 * after returnFromScreen. Other tests cover the default texts, close and back, the torch button
 * and a camera that cannot open.
 */
package com.jalnetro.tuochebang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalnetro.example.FlutterHost;
import com.jalnetro.plugins.original.R;
import com.jalnetro.tuochebang.activity.scan.qrcode.ScanQrCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeActivityTest {
    private FlutterHost host;
    private FlutterHost.Answer answer;
    private ScanQrCodeActivity scanner;

    @Before
    public void setUp() {
        FlutterHost.setUpPhone();
        host = new FlutterHost().register();
    }

    private void open(Map<String, Object> arguments) {
        answer = host.call("scanQrCode", arguments);
        // The screen is built from the intent scanQrCode started, so scanner is only set after
        // open.
        scanner = host.launchStartedScreen();
    }

    private Camera camera() {
        // Reads the ZBar view's camera field by reflection.
        return ReflectionHelpers.getField(scanner.getZBarView(), "camera");
    }

    /** An NV21 preview frame of the camera's size showing the QR code of the text. */
    private static byte[] qrFrame(String text, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn as a square with the shorter preview side, in the top-left corner.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 has one luma byte per pixel followed by interleaved chroma of half that size, so
        // the buffer is width*height*3/2; for example, 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, which keeps the frame grey; the loop below then overwrites only
        // the first width*height luma bytes.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0; every other pixel, including those outside the
                // square, becomes 255.
                frame[y * size.width + x] = x < side && y < side && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    @Test
    public void scanQrCodeAnswersTheCodeTheCameraSees() throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("title", "扫一扫");
        arguments.put("hintText", "对准二维码");
        open(arguments);
        assertEquals("扫一扫", ((TextView) scanner.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("对准二维码", ((TextView) scanner.findViewById(R.id.hint_tv)).getText().toString());
        // A single frame is enough for the screen to decode the text and finish with it as the
        // answer.
        shadowOf(camera()).invokePreviewCallback(qrFrame("hello", camera()));
        host.returnFromScreen();
        assertEquals("hello", answer.value);
    }

    @Test
    public void withoutTitleAndHintTheDefaultsShow() {
        open(null);
        assertEquals("扫码", ((TextView) scanner.findViewById(R.id.toolbar_title)).getText().toString());
        // With no arguments, the screen falls back to these built-in title and hint texts.
        assertEquals("将二维码放入框内,即可自动扫描", ((TextView) scanner.findViewById(R.id.hint_tv)).getText().toString());
    }

    @Test
    public void closeAndBackAnswerNull() {
        open(null);
        scanner.findViewById(R.id.close_btn).performClick();
        host.returnFromScreen();
        assertTrue(answer.answered);
        assertNull(answer.value);

        open(null);
        scanner.onBackPressed();
        host.returnFromScreen();
        assertTrue(answer.answered);
        assertNull(answer.value);
    }

    @Test
    public void theFlashButtonSwitchesTheTorchAndItsIcon() {
        open(null);
        ImageButton flash = scanner.findViewById(R.id.open_flash_ib);
        flash.performClick();
        // Idling lets the torch switch reach the camera parameters before they are read back.
        FlutterHost.idle();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCameraThatCannotOpenIsReported() {
        // With no camera info registered, the screen cannot open a camera and shows this toast
        // instead.
        ShadowCamera.clearCameraInfo();
        open(null);
        assertEquals(Arrays.asList("打开相机出错"), host.newToasts());
    }
}
