// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode, not served on Maven Central).
// Decodes preview frames with zxing, limited to the formats handed to setType.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ZBarView extends QRCodeView {
    private final MultiFormatReader reader = new MultiFormatReader();

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(BarcodeType.ALL, null);
    }

    public void setType(BarcodeType barcodeType, List<BarcodeFormat> customFormats) {
        List<com.google.zxing.BarcodeFormat> formats = new ArrayList<>();
        // BarcodeFormat here has only three formats, so ALL limits zxing to QR, EAN-13 and Code
        // 128, far fewer than the library's ZBar view reads.
        for (BarcodeFormat format : barcodeType == BarcodeType.CUSTOM ? customFormats : Arrays.asList(BarcodeFormat.values())) {
            formats.add(format.zxingFormat);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
