/*
 * Extends BaseArticle with a PDF document's link, file name and version, each a nullable string
 * with a plain setter.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

public class PDFArticle extends BaseArticle {

    private String link;

    private String fileName;

    /**
     * Kept as a string and never compared or parsed here.
     */
    private String version;

    @Nullable
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Nullable
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
