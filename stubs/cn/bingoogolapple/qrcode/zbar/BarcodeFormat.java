// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode, not served on Maven Central).
package cn.bingoogolapple.qrcode.zbar;

/**
 * The barcode formats a scan can be limited to, each with the zxing format that decodes it.
 */
public enum BarcodeFormat {
    /**
     * Only three formats here; BGAQRCode's zbar list holds many more.
     */
    QRCODE(com.google.zxing.BarcodeFormat.QR_CODE),
    EAN13(com.google.zxing.BarcodeFormat.EAN_13),
    CODE128(com.google.zxing.BarcodeFormat.CODE_128);

    final com.google.zxing.BarcodeFormat zxingFormat;

    BarcodeFormat(com.google.zxing.BarcodeFormat zxingFormat) {
        this.zxingFormat = zxingFormat;
    }
}
