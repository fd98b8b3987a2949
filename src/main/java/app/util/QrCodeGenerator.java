/*
 * Renders text as a black-and-white QR code Bitmap using ZXing. The two shorter overloads supply a
 * square size, defaulting to 350 pixels, and delegate to the width-and-height version, which
 * returns null on any failure.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public abstract class QrCodeGenerator {

    /**
     * With the default size, this produces a 350 by 350 bitmap.
     */
    public static Bitmap generateQrCode(String contentText) {
        return generateQrCode(contentText, 350);
    }

    public static Bitmap generateQrCode(String contentText, int size) {
        return generateQrCode(contentText, size, size);
    }

    public static Bitmap generateQrCode(String contentText, int width, int height) {
        Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // Error correction level H and a zero margin are used, so the code fills the bitmap
            // with no surrounding quiet zone.
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hintMap.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = multiFormatWriter.encode(contentText,
                    BarcodeFormat.QR_CODE,
                    width,
                    height,
                    hintMap);

            Bitmap qrCodeimage = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // Copies the matrix cell by cell, turning set bits black and the rest white; a 350
            // square takes 122,500 setPixel calls.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    qrCodeimage.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK
                            : Color.WHITE);
                }
            }
            return qrCodeimage;
        } catch (Exception e) {
            // Any exception, such as an encoding failure or a size that createBitmap rejects, is
            // printed and turned into a null return, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }

}
