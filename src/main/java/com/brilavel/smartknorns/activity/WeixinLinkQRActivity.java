/*
 * Draws a black-and-white QR code of the device mac from the extras and shows it next to the mac
 * as text. ZXing encodes the mac into a square bit matrix, which is then copied pixel by pixel
 * into a bitmap.
 */
package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR code of one device (extra mac) that the chat service scans to link the device to the account.
 */
public class WeixinLinkQRActivity extends Activity {

    /**
     * Side length in pixels of both the encoded matrix and the bitmap, so their coordinates line
     * up one to one.
     */
    private static final int SIZE = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_link_qr);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        String mac = getIntent().getStringExtra("mac");
        ((TextView) findViewById(R.id.qr_mac)).setText(mac);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(mac, BarcodeFormat.QR_CODE, SIZE, SIZE);
            // RGB_565 is enough because only pure black and white are drawn.
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.RGB_565);
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    // A set module becomes black, a clear one white.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.qr_image)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails the image view keeps its layout content and only the mac text is
            // shown.
            e.printStackTrace();
        }
    }
}
