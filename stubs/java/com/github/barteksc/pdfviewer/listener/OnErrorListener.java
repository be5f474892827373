// Stands in for AndroidPdfViewer's error listener (com.github.barteksc:android-pdf-viewer is not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
