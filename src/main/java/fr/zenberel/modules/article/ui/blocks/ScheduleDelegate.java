/*
 * Renders the opening hours of a ComplexArticle into a WebView section. Each OpenHour adds a
 * formatted date range, a summary and a comment, joined with HTML line breaks into one string.
 * StringUtils.buildHTML wraps that string before it is loaded.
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
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.item.core.model.OpenHour;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;

public class ScheduleDelegate extends BlockDelegate {

    public ScheduleDelegate(BaseArticle article, ViewStub stub) {
        super(article, stub);
    }

    @Override
    public void init(@NonNull Context context) {

        if (!(article instanceof ComplexArticle)) {
            return;
        }

        List<OpenHour> openHours = ((ComplexArticle)article).getOpenHours();

        // Nothing is inflated for a plain article or an empty list.
        if (!CollectionUtils.hasItems(openHours) || viewStub == null || viewStub.get() == null) {
            return;
        }

        View scheduleView = viewStub.get().inflate();
        TextView header = (TextView) scheduleView.findViewById(R.id.header);
        applySectionStyle(header, R.string.article_section_calendar);

        WebView scheduleContainer = (WebView) scheduleView.findViewById(R.id.schedule);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < openHours.size(); i++) {
            OpenHour hour = openHours.get(i);

            // A range is written only when both dates exist, with a blank line between it and any
            // earlier text.
            if (hour.getStartDate() != null && hour.getEndDate() != null) {
                if(sb.length() > 0) {
                    sb.append("<br/><br/>");
                }
                sb.append(scheduleView.getResources().getString(R.string.article_openHour,
                        DateUtils.formatShortDate(hour.getStartDate()),
                        DateUtils.formatShortDate(hour.getEndDate())));

            }
            // The summary goes on its own line, but the comment below is appended with no
            // separator. For example, hours A (dates and summary S) and B (dates only) give
            // rangeA<br/>S<br/><br/>rangeB.
            if (StringUtils.hasLength(hour.getSummary())) {
                if(sb.length() > 0) {
                    sb.append("<br/>");
                }
                sb.append(hour.getSummary());
            }
            if (StringUtils.hasLength(hour.getComment())) {
                sb.append(hour.getComment());
            }
        }

        // The asset base URL lets relative references in the built HTML resolve against the app's
        // assets.
        scheduleContainer.loadDataWithBaseURL("file:///android_asset/", StringUtils.buildHTML(scheduleContainer.getContext(), sb.toString(), 0), "text/html", "utf-8", null);
        // A transparent background lets the colour behind the section show through.
        scheduleContainer.setBackgroundColor(Color.TRANSPARENT);
    }
}
