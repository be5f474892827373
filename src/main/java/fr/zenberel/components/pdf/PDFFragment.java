/*
 * Works out where the PDF comes from, gets the file, and moves the screen through loading, empty,
 * error or data states. load either uses the URL directly or looks up an article; both paths end
 * in download. download opens a cached file at once, or downloads it while updating the progress
 * bar and text. Every failure ends in showError, whose retry button calls load again.
 */
package fr.zenberel.components.pdf;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.PDFArticle;
import fr.zenberel.modules.common.ui.UIStateDelegate;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Shows a PDF document. The id is either the URL of the file (it ends with ".pdf", see
 * DataModel.pdf) or the id of a PDF article, whose link gives the file. The file is downloaded
 * once into the cache, with its progress, then opened in the PDF view.
 */
@EFragment
public class PDFFragment extends AbstractModuleFragment {

    @FragmentArg
    String id;

    /**
     * Returned as the default title.
     */
    @FragmentArg
    String name;

    @ViewById(resName = "progress_bar")
    ProgressBar progressBar;

    @ViewById(resName = "horizontal_progress_bar")
    ProgressBar horizontalProgressBar;

    @ViewById(resName = "loading_text")
    TextView loadingText;

    @ViewById
    View empty;

    @ViewById
    View error;

    @ViewById(resName = "error_text")
    TextView errorText;

    @ViewById(resName = "retry_button")
    View retryButton;

    @ViewById(resName = "pdf_container")
    View pdfContainer;

    @ViewById(resName = "loading_layout")
    View loadingLayout;

    @ViewById(resName = "pdf_view")
    PDFView pdfView;

    @Bean
    ArticleManager articleManager;

    /**
     * Created in afterViews. It switches among the loading layout, the PDF container, the empty
     * view and the error view.
     */
    private UIStateDelegate stateDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_pdf_fragment, container, false);
    }

    @Override
    protected String getDefaultTitle() {
        return name;
    }

    @AfterViews
    void afterViews() {
        // Must exist before load runs, because load sets its state first.
        stateDelegate = new UIStateDelegate(loadingLayout, pdfContainer, empty, error);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    /**
     * @return true when the id is the file's own URL rather than an article id
     */
    static boolean isFileUrl(@Nullable String id) {
        // The suffix test is case-sensitive. A name ending in .pdf gives true; one ending in .PDF
        // gives false and is looked up as an article id. Null gives false.
        return id != null && id.endsWith(".pdf");
    }

    private void load() {
        // Every call, including a retry, resets the bar to indeterminate and the text to the plain
        // loading message before any percentage arrives.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        horizontalProgressBar.setIndeterminate(true);
        loadingText.setText(R.string.lp_pdf_loading);
        if (isFileUrl(id)) {
            // If the URL's last path segment is guide.pdf, the cache name is pdf/guide.pdf. Two
            // URLs with the same last segment therefore share one cached file.
            download(id, "pdf/" + Uri.parse(id).getLastPathSegment());
        } else {
            // A null id also takes this path, since isFileUrl(null) is false.
            articleManager.retrieveArticle(new CacheManager.CacheCallback<BaseArticle>() {
                @Override
                public void onDataRetrieved(@NonNull BaseArticle data, boolean fromCache, @Nullable Exception e) {
                    onArticleLoaded(data);
                }

                @Override
                public void onDataNotRetrieved(Exception e) {
                    onArticleError();
                }
            }, id);
        }
    }

    /**
     * Runs on the main thread and is dropped once the view is destroyed. Anything other than a
     * PDFArticle with a link shows the empty state.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void onArticleLoaded(BaseArticle article) {
        PDFArticle pdf = article instanceof PDFArticle ? (PDFArticle) article : null;
        // For id 12, version 3 and no file name, the cache name is pdf/12_3_document.pdf.
        if (pdf == null || pdf.getLink() == null) {
            stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
        } else {
            // The version is part of the name, so a new version of the article is downloaded again.
            download(pdf.getLink(), "pdf/" + pdf.getId() + "_" + pdf.getVersion() + "_"
                    + (pdf.getFileName() != null ? pdf.getFileName() : "document.pdf"));
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void onArticleError() {
        showError();
    }

    private void download(String url, final String fileName) {
        // A new manager is created for each call, so the listener belongs to this download only.
        final DownloadManager downloadManager = new DownloadManager(getContext());
        // A file already cached under this name is opened without starting a download, and no
        // percentage is shown.
        if (downloadManager.fileIsDownloaded(fileName)) {
            open(new File(downloadManager.getFile(fileName)));
            return;
        }
        // Each callback does nothing when pdfView is null.
        downloadManager.setListener(new DownloadManager.DownloadListener() {
            @Override
            public void downloadProgressPercent(int percent) {
                if (pdfView != null) {
                    // The first percentage switches the bar from indeterminate to determinate.
                    horizontalProgressBar.setIndeterminate(false);
                    horizontalProgressBar.setProgress(percent);
                    loadingText.setText(getString(R.string.lp_pdf_loading_percent, percent));
                }
            }

            @Override
            public void downloadEnded() {
                if (pdfView != null) {
                    open(new File(downloadManager.getFile(fileName)));
                }
            }

            @Override
            public void downloadFailed() {
                if (pdfView != null) {
                    showError();
                }
            }
        });
        downloadManager.startDownloading(url, fileName);
    }

    private void open(File file) {
        // The state moves to data only in loadComplete, so the loading layout stays up while the
        // view loads the file. A load failure ends in showError.
        pdfView.fromFile(file)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        stateDelegate.setState(UIStateDelegate.UIState.DATA);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        showError();
                    }
                })
                .load();
    }

    private void showError() {
        // The text is set before the state change, so the error view appears with its message
        // already in place.
        errorText.setText(R.string.lp_pdf_error);
        stateDelegate.setState(UIStateDelegate.UIState.ERROR);
    }
}
