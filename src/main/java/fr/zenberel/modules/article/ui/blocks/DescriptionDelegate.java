/*
 * Renders the article's description as HTML in a WebView under a section header, and does nothing
 * when the description is empty or the stub is gone.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.utils.StringUtils;

public class DescriptionDelegate extends BlockDelegate {

    public DescriptionDelegate(BaseArticle article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    public void init(@NonNull Context context) {
        // Returning here leaves the stub uninflated, so the section takes no space.
        if (StringUtils.isEmpty(article.getDescription()) || viewStub == null) {
            return;
        }

        if (viewStub.get() != null) {
            View root = viewStub.get().inflate();
            TextView sectionTitle = (TextView) root.findViewById(R.id.header);
            applySectionStyle(sectionTitle, R.string.article_section_description);

            WebView description = (WebView) root.findViewById(R.id.description);
            String text = StringUtils.buildHTML(description.getContext(), article.getDescription(), 0f);
            // The asset base URL lets relative references in the generated HTML load files from
            // the app's assets folder.
            description.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "utf-8", null);
            // Transparent so the page background behind the WebView shows through.
            description.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
