// Stands in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer is not served, and its page
// renderer is native): a plain view that opens the file it is given, checks that it is a PDF, counts its pages and
// shows the file name and page count. It draws no page content.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class PDFView extends TextView {

    /** A page object of the document (not the /Pages tree nodes). */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onError(OnErrorListener onError) {
            this.onError = onError;
            return this;
        }

        public void load() {
            try {
                String text = new String(FileUtils.readFileToByteArray(file), StandardCharsets.ISO_8859_1);
                if (!text.startsWith("%PDF-")) {
                    throw new IOException("Not a PDF file: " + file);
                }
                int pages = 0;
                // Page objects kept inside compressed object streams are not seen by this search,
                // so such a file ends in the "No page" error here, while the library opens it.
                for (Matcher page = PAGE.matcher(text); page.find(); ) {
                    pages++;
                }
                if (pages == 0) {
                    throw new IOException("No page in " + file);
                }
                setText(file.getName() + "\n" + pages);
                if (onLoad != null) {
                    // Called synchronously inside load. The library decodes in a background task
                    // and reports completion later.
                    onLoad.loadComplete(pages);
                }
            } catch (IOException e) {
                // With no error listener set, the failure is dropped silently here; the library
                // logs it instead.
                if (onError != null) {
                    onError.onError(e);
                }
            }
        }
    }
}
