// Stand-in for com.google.mlkit.vision.barcode.BarcodeScanner (ML Kit's barcode-scanning, whose native barcode
// model can't load here): decodes the QR codes in a camera frame with ZXing core, on ML Kit's worker thread,
// and answers with every code found (an empty list when there is none).
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class BarcodeScanner implements Closeable {
    private final BarcodeScannerOptions options;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    /** A camera frame (NV21 or YV12: its first width x height bytes are the luminance that ZXing reads). */
    public Task<List<Barcode>> process(InputImage image) {
        return MLTaskExecutor.getInstance().scheduleCallable(() -> {
            List<Barcode> barcodes = new ArrayList<>();
            if ((options.formats & Barcode.FORMAT_QR_CODE) == 0) {
                return barcodes;
            }
            ByteBuffer buffer = image.getByteBuffer().duplicate();
            buffer.rewind();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(data, image.getWidth(),
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            try {
                for (Result result : new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(luminance)))) {
                    barcodes.add(new Barcode(result.getText()));
                }
            } catch (NotFoundException e) {
                // no QR code in this frame
            }
            return barcodes;
        });
    }

    /** ZXing holds nothing between frames. */
    @Override
    public void close() {
    }
}
