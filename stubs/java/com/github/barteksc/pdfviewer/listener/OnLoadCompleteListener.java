// Stands in for AndroidPdfViewer's load listener (com.github.barteksc:android-pdf-viewer is not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
