// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode, not served on Maven Central).
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    /** every format the decoder knows */
    ALL,
    /** only the formats handed to setType */
    CUSTOM
}
