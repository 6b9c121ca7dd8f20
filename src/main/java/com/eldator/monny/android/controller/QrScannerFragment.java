/*
 * Scans QR codes with the camera, turns the first readable code into an InvoiceRecord, looks up
 * that invoice's details over HTTP, and hands the resulting amount, date and item text to a
 * ReceiptListener before popping this screen off the back stack. The camera is built in
 * startCamera, either right after the view is created or once permission is granted. Its preview
 * runs between onResume and onPause, and it is released in onDestroy. Each detected code is
 * recorded in scannedInvoices so it is fetched once. The Volley response or error is parsed on a
 * network callback and then reported on the UI thread. A flash toggle lives in the host activity's
 * toolbar for the lifetime of this fragment's view.
 */
package com.eldator.monny.android.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import camera.CameraSource;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.util.ToolbarViews;

import ads.AnalyticsTracker;
import ads.InvoiceRecord;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.eldator.monny.android.R;
import com.eldator.monny.android.model.receipt.TaiwanReceiptResponse;
import com.eldator.monny.android.model.receipt.TaiwanReceiptResponseDetails;
import com.eldator.monny.android.ui.camera.CameraSourcePreview;
import com.eldator.monny.android.ui.camera.GraphicOverlay;

import logging.Logger;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class QrScannerFragment extends BaseAdFragment {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code go to super.
     */
    private static final int REQUEST_CAMERA_PERM = 2;

    /**
     * Null until startCamera builds it, and set back to null if the preview fails to start; the
     * flash click handler and toggleTorch both check for null.
     */
    public CameraSource camera;
    public CameraSourcePreview preview;
    public GraphicOverlay graphicOverlay;
    public Toolbar toolbar;
    public ImageView flashButton;

    /**
     * May be null; every notify method checks it before calling, and pops the back stack either
     * way.
     */
    public ReceiptListener listener;

    /**
     * Invoice codes already handled by this fragment instance; only the presence of a key is
     * checked, and the stored value is just a marker.
     */
    public Map scannedInvoices;

    private RequestQueue requestQueue;

    public interface ReceiptListener {
        /**
         * Called on the UI thread. The amount is either summed from the looked-up item lines or
         * taken from the QR record's tax field, and details is either the built item text or the
         * record's display text.
         */
        void onReceiptParsed(double amount, String dateText, String details);
    }

    public void setListener(ReceiptListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        scannedInvoices = new HashMap();

        // Below Lollipop, installs a new default HTTPS socket factory; passing null key and trust
        // manager arrays to init makes the context use the platform defaults. If creating it
        // fails, only the stack trace is printed and the existing default factory stays in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                SSLContext sc = SSLContext.getInstance("SSL");
                SecureRandom r = new SecureRandom();
                sc.init(null, (TrustManager[]) null, r);
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_qrscanner, viewGroup, false);
        preview = (CameraSourcePreview) root.findViewById(R.id.qrcode_scanner_preview);
        graphicOverlay = (GraphicOverlay) root.findViewById(R.id.qrcode_scanner_graphicOverlay);

        // The toolbar belongs to the host activity, not to this fragment's layout, so the button
        // added here must be removed in onDestroyView or it would outlive this screen.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        flashButton = ToolbarViews.createIconButton(getActivity(), R.drawable.ic_flash_off);
        toolbar.addView(flashButton);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera == null) {
                    return;
                }
                // The icon follows toggleTorch's return value: true means the torch was just
                // turned on.
                boolean torchOn = toggleTorch();
                int iconResId = torchOn ? R.drawable.ic_flash_on : R.drawable.ic_flash_off;
                flashButton.setImageResource(iconResId);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // startCamera only builds the camera source; the preview itself is started by resumeCamera
        // from onResume. Without the permission, the build waits for a granted result in
        // onRequestPermissionsResult.
        int rc = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            startCamera(true, false);
        } else {
            requestCameraPermission();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observed with the view's lifecycle, so updates stop when the view is destroyed; each
        // emitted status goes to showScanPrompt.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), value -> {
            showScanPrompt(value);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("QRScanner", this.getClass().getSimpleName());
        // Checks Play services and restarts the preview with the camera built earlier, if there is
        // one.
        resumeCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (preview != null) {
            // Only the preview is stopped; the camera source is kept so the next onResume can
            // restart it.
            preview.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (preview != null) {
            preview.release();
        }
        // Stopping the queue halts its dispatching; nulling the field makes any later lookup
        // create a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        toolbar.removeView(flashButton);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERM) {
            new StringBuilder().append("Got unexpected permission result: ").append(requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array counts as a denial; in that case nothing is built and camera stays
        // null.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera(true, false);
            return;
        }

        new StringBuilder().append("Permission not granted: results len = ").append(grantResults.length)
                .append(" Result code = ").append(grantResults.length > 0 ? grantResults[0] : "(empty)");
    }

    public final void resumeCamera() {
        // A failed Play services check only shows the resolution dialog, with request code 9001;
        // the preview is still started below.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getActivity().getApplicationContext());
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(
                    getActivity(), code, 9001);
            dlg.show();
        }

        if (camera != null) {
            try {
                // If starting fails, the camera is released and dropped, so the flash toggle and
                // later resumes skip it until startCamera runs again.
                preview.start(camera, graphicOverlay);
            } catch (IOException e) {
                camera.release();
                camera = null;
            }
        }
    }

    public final void startCamera(boolean autoFocus, boolean useFlash) {
        String unknownUserText = "unknownUser";

        String userId = getDataSource().getStatsModel().getUser().id;
        // A non-null id must have at least 10 characters, because substring(0, 10) throws
        // otherwise; for example "abcdefghijkl" becomes "abcdefghij". This value is sent as the
        // UUID query parameter.
        String uuid = userId == null ? unknownUserText : userId.substring(0, 10);

        BarcodeScannerOptions options =  new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build();
        // Releases any earlier source before replacing it, so a second call, such as after a
        // permission grant, does not leave the old camera held open.
        if (camera != null) {
            camera.release();
        }
        BarcodeScanner scanner = BarcodeScanning.getClient(options);

        // Each detection result goes to onBarcodesDetected with the captured user id. Facing 0 is
        // the back camera in the Camera API, and disabled focus or flash options are passed as
        // null.
        camera = new CameraSource.CameraSourceBuilder(getActivity().getApplicationContext(),
                scanner, barcodes -> onBarcodesDetected(uuid, barcodes))
                .setFacing(0)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setFocusMode(autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null)
                .setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                .build();
    }

    public final void requestCameraPermission() {
        final String[] permissions = new String[]{ Manifest.permission.CAMERA };

        // When no rationale is needed, the request is made at once. Otherwise it waits until the
        // user taps the top layout, and the outcome arrives in onRequestPermissionsResult.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = getActivity();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions, REQUEST_CAMERA_PERM);
            }
        };

        View.OnClickListener listeners = listener;
        getView().findViewById(R.id.qrcode_scanner_topLayout).setOnClickListener(listeners);
    }

    private void showScanPrompt(Boolean isPopUpWindowEnabled) {
        // Does nothing when the status is false or the fragment is detached; otherwise it binds
        // the scan title on the analytics helper.
        if (!isPopUpWindowEnabled ||
                getActivity() == null) {
            return;
        }
        getAnalytics().bindTitle(getString(R.string.scan));
    }

    public final boolean toggleTorch() {
        if (camera == null) {
            return false;
        }
        String flashMode = camera.getFlashMode();
        // A null flash mode is treated as not off, so the toggle sets it OFF and reports false.
        boolean isTorchOff = flashMode != null && flashMode.equals(Camera.Parameters.FLASH_MODE_OFF);

        if (isTorchOff) {
            camera.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            return true;
        }
        camera.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        return false;
    }

    private void onBarcodesDetected(String userId, List<Barcode> barcodes) {
        InvoiceRecord invoiceRecord = null;
        // Keeps the first barcode that parses into a record; once one is found, the remaining
        // barcodes are skipped. A barcode whose parse returns null lets the loop try the next one.
        for (int i = 0; i < barcodes.size(); i++) {
            if (invoiceRecord != null) {
                continue;
            }
            Barcode barcode = barcodes.get(i);
            invoiceRecord = InvoiceRecord.parse(barcode.getDisplayValue());
        }

        if (invoiceRecord == null) {
            return;
        }

        // The code is marked before the request is sent, so later frames still showing the same
        // code are dropped while the lookup runs, and after it ends.
        if (scannedInvoices.get(invoiceRecord.code) != null) {
            return;
        }

        getActivity().runOnUiThread(new ShowFetchingTask(this));
        scannedInvoices.put(invoiceRecord.code, "yes");
        queryInvoiceDetail(invoiceRecord, userId);
    }

    public final void queryInvoiceDetail(InvoiceRecord invoiceRecord, String userId) {
        FragmentActivity activity = getActivity();
        // When detached, nothing is sent, but the code is already in scannedInvoices, so
        // rescanning it in this fragment is ignored.
        if (activity == null) {
            return;
        }
        String protocol = "https";
        String baseUrl = "api.einvoice.nat.gov.tw/PB2CAPIVAN/invapp/InvApp";
        String version = "0.5";
        String cardType = "QRCode";
        String action = "qryInvDetail";
        String generation = "V2";
        String appId = "YOUR_APP_ID";

        // Every invoice field travels in the query string; the Uri builder encodes each value.
        String url = Uri.parse(protocol + "://" + baseUrl)
                .buildUpon()
                .appendQueryParameter("version", version)
                .appendQueryParameter("type", cardType)
                .appendQueryParameter("invNum", invoiceRecord.code)
                .appendQueryParameter("action", action)
                .appendQueryParameter("generation", generation)
                .appendQueryParameter("invDate", invoiceRecord.dateText)
                .appendQueryParameter("encrypt", invoiceRecord.randomCode)
                .appendQueryParameter("sellerID", invoiceRecord.sellerTaxId)
                .appendQueryParameter("UUID", userId)
                .appendQueryParameter("randomNumber", invoiceRecord.number)
                .appendQueryParameter("appID", appId)
                .build()
                .toString();
        Logger.debug(url);
        // The request queue is created on the first lookup and reused until onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        RequestQueue queue = requestQueue;

        // Computed once, so the success and error paths report the same fallback text.
        String info = invoiceRecord.getDisplayText(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onInvoiceResponse(invoiceRecord, info, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(invoiceRecord, info, error);
            }
        }) {
            // The request carries its data in the URL; this override only sets the Content-Type
            // header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        queue.add(stringRequest);
    }

    private void onInvoiceResponse(InvoiceRecord invoiceRecord,
                                   String info,
                                   String response) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        TaiwanReceiptResponse receipt = new Gson().fromJson(response, TaiwanReceiptResponse.class);
        Logger.debug("test ----- " + response);
        Logger.debug("test ----- " + receipt.getCode());
        Logger.debug("test ----- " + receipt.getInvStatus());
        Logger.debug("test ----- code: " + receipt.getCode()
                + " msg: " + receipt.getMsg()
                + " status:" + receipt.getInvStatus());

        String successCode = "200";
        String formatError = "500";
        String notOpenError = "該筆發票並無開立";
        // There are three outcomes. Code "200" gives a receipt, unless the status says the invoice
        // was not issued. Code "500" only shows a retry message and leaves this screen open. Any
        // other code falls back to the QR-derived values.
        if (successCode.equals(receipt.getCode())) {
            // A status equal to notOpenError goes to notifyNotOpened, which reports the QR
            // record's tax field instead of item totals.
            if (notOpenError.equals(receipt.getInvStatus())) {
                getActivity().runOnUiThread(() -> notifyNotOpened(invoiceRecord, info));
                return;
            }
            List<TaiwanReceiptResponseDetails> details = receipt.getDetails();
            int amount = 0;
            StringBuilder itemBuilder = new StringBuilder();
            // Items without an amount are skipped. Each amount is parsed as a double and truncated
            // to int for both the total and its line: "35.0" and "12.5" give 35 + 12 = 47, with
            // lines padded to "$ 35" and "$ 12".
            for (TaiwanReceiptResponseDetails item : details) {
                if (item.getAmount() == null) {
                    continue;
                }
                Double itemAmount = Double.valueOf(item.getAmount());
                amount += itemAmount.intValue();
                itemBuilder.append(String.format(Locale.US, "%2s    $%3d\n", item.getDescription(), itemAmount.intValue()));
            }
            // The seller line is appended even when there are no item lines.
            itemBuilder.append("@ " + receipt.getSellerName());
            // Without any item lines the amount falls back to the one encoded in the QR code
            if (receipt.getDetails().size() <= 0) {
                amount = invoiceRecord.tax;
            }
            final int finalAmount = amount;
            final StringBuilder finalItemBuilder = itemBuilder;

            getActivity().runOnUiThread(() ->  notifyReceipt(finalAmount, receipt, finalItemBuilder));

        } else if (formatError.equals(receipt.getCode())) {
            // No result is reported and the back stack is not popped; the code stays in
            // scannedInvoices.
            getActivity().runOnUiThread(this::showRetryMessage);
        } else {
            getActivity().runOnUiThread(() -> notifyServerError(invoiceRecord, info));
        }
    }

    private void onVolleyError(InvoiceRecord invoiceRecord,
                               String info,
                               VolleyError error) {
        // The error is logged even when the fragment is already detached.
        Logger.error(error, "qr code scan error");
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() ->  notifyNetworkError(invoiceRecord, info));
    }

    private void showRetryMessage() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        String retry = getString(R.string.Fetching_Data_Retry);
        ((MainActivity) activity).showErrorMessage(retry);
    }

    private void notifyNotOpened(InvoiceRecord invoiceRecord, String info) {
        if (listener != null) {
            // Reports the tax field and date code read from the QR code itself, with the record's
            // display text, because the lookup gave no item details.
            listener.onReceiptParsed(invoiceRecord.tax, invoiceRecord.getDateCode(), info);
        }
        getNavigator().getFragmentManager().popBackStack();
    }

    private void notifyReceipt(int amount, TaiwanReceiptResponse receipt, StringBuilder info) {
        if (listener != null) {
            // The date comes from the looked-up receipt, not from the QR record.
            listener.onReceiptParsed(amount, receipt.getInvDate(), info.toString());
        }
        getNavigator().getFragmentManager().popBackStack();
    }

    private void notifyServerError(InvoiceRecord invoiceRecord, String info) {
        if (listener != null) {
            // Same fallback as for an invoice that was not issued: the QR-derived amount, date and
            // display text.
            listener.onReceiptParsed(invoiceRecord.tax, invoiceRecord.getDateCode(), info);
        }
        getNavigator().getFragmentManager().popBackStack();
    }

    private void notifyNetworkError(InvoiceRecord invoiceRecord, String info) {
        if (listener != null) {
            // A failed request falls back to the QR-derived values, so the caller still gets a
            // result before this screen closes.
            listener.onReceiptParsed(invoiceRecord.tax, invoiceRecord.getDateCode(), info);
        }
        getNavigator().getFragmentManager().popBackStack();
    }

    public class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
