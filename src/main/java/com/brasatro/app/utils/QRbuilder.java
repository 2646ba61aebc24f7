/*
 * Encodes text as a 150 by 140 QR code with ZXing and shows it in an ImageView. Null or empty text
 * leaves the view unchanged.
 */
package com.brasatro.app.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRbuilder {
    public static void createQRcodeImage(String info, ImageView qrbitmap) {

        int WIDTH = qrbitmap.getWidth();
        int HEIGHT = qrbitmap.getHeight();
        if (info == null) {
            return;
        }
        //需要引入zxing包
        QRCodeWriter writer = new QRCodeWriter();
        // Null or empty text returns here before anything is encoded.
        if (info == null || "".equals(info) || info.length() < 1) {
            return;
        }

        //把输入的文本转为二维码
        try {
            Hashtable hst = new Hashtable();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The UTF-8 hint lets non-ASCII text be encoded.
            BitMatrix matrix = writer.encode(info, BarcodeFormat.QR_CODE, 150, 140, hst);

            // 21000 is 150 * 140, one ARGB int per pixel, in row-major order.
            int[] pixels = new int[21000];
            for (int y = 0; y < 140; y++) {
                for (int x = 0; x < 150; x++) {
                    // Dark modules become opaque black and all others opaque white; for example, x
                    // = 3, y = 2 goes to index 2 * 150 + 3 = 303.
                    if (matrix.get(x, y)) {
                        pixels[y * 150 + x] = 0xff000000;
                    } else {
                        pixels[y * 150 + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(150, 140,
                    Bitmap.Config.ARGB_8888);
            // A stride of 150 matches the row width used to fill the array.
            bitmap.setPixels(pixels, 0, 150, 0, 0, 150, 140);
            qrbitmap.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Encoding errors are only printed, and the view keeps its old image.
            e.printStackTrace();
        }


    }

}
