package fr.zenberel.modules.common.utils;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.config.ClientConfig;

/**
 * Makes web URLs in a TextView clickable through a listener instead of the default browser
 * opening.
 */
public class LinkUtils {

  /**
   * Apply linkify with the follow handle
   * 
   * @param textView TextView to linkify
   * @param listener link click listener
   */
  public static void linkifyWithEvent(TextView textView, final OnLinkClickListener listener) {
    // use the linkify to highlight the links in textview
    if (Linkify.addLinks(textView, Linkify.WEB_URLS)) {
      // get the spannable text created by the linkify
      Spannable spans = (Spannable) textView.getText();

      // get the upper boundary
      int indexUpperBoundary = spans.length();

      // get the spans affected (should be only URL spans after the linkify)
      URLSpan[] urlSpans = spans.getSpans(0, indexUpperBoundary, URLSpan.class);

      // modify each span
      int start;
      int end;
      int flag;
      ClickableSpan clickableSpan;
      for (final URLSpan span : urlSpans) {

        // get the position of the span
        start = spans.getSpanStart(span);
        end = spans.getSpanEnd(span);

        // get the flag used for rendering the span
        flag = spans.getSpanFlags(span);

        // remove the span from the string
        spans.removeSpan(span);

        // create a new ClickableSpan
        clickableSpan = new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            // Taps are ignored in kiosk mode or when there is no listener.
            if (listener != null && !ClientConfig.getInstance().kiosk) listener.onLinkClick(span);
          }
        };

        // set the span
        spans.setSpan(clickableSpan, start, end, flag);
      }

      // call this to add these spans
      textView.setText(spans);
    }
  }

  public interface OnLinkClickListener {

    public void onLinkClick(URLSpan urlSpan);

  }

}
