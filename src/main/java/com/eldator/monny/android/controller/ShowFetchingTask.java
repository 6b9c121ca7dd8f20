/*
 * Runnable that QrScannerFragment posts to the UI thread when it finds a new invoice code; it
 * shows the fetching message through the host activity, which must be a MainActivity.
 */
package com.eldator.monny.android.controller;

import com.eldator.monny.android.R;

public class ShowFetchingTask implements Runnable {
    private final QrScannerFragment fragment;

    public ShowFetchingTask(QrScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ((MainActivity) this.fragment.getActivity()).showProcessingMessage(this.fragment.getActivity().getString(R.string.Fetching_QRCode_Data));
    }
}
