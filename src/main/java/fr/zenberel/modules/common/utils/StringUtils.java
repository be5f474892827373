/*
 * Static string helpers for null-tolerant checks, joining and splitting, case changes, format
 * validation, URL parameter tagging and building styled HTML or spans for display. buildHTML reads
 * theme colors, sizes, fonts and style flags through ResourceUtil and wraps content, first passed
 * through getFormattedString, in a full HTML document with an inline stylesheet. getTransformedUri
 * uses addParam to append lang and platform parameters, but only to URLs that contain the
 * configured root URL. The kiosk flag from ClientConfig changes the stylesheet buildHTML emits.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.widget.EditText;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.language.LanguageHelper;

import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * No fraction digits, so formatNumber rounds to a whole number and groups thousands with the
     * default locale's separator; in a US locale "1234567.6" gives "1,234,568".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,###");

    public static String diacriticsFormat(String input) {
        // NFD splits an accented letter into its base letter plus combining marks, which the regex
        // then strips, so "é" becomes "e".
        String nfdNormalizedString = Normalizer.normalize(input, Normalizer.Form.NFD);
        return nfdNormalizedString.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static boolean hasLength(String str) {
        // handle null's
        if (str == null)
            return false;

        String str2 = str.trim();
        // Blank strings, plus the literal text "null" or "<br/>" in any case, count as having no
        // length; " NULL " returns false.
        return !(str2.length() <= 0 || str2.equalsIgnoreCase("null")) && !str2.equalsIgnoreCase("<br/>");
    }

    public static boolean isEmpty(EditText editText) {
        // Only null or zero-length text counts as empty; whitespace-only text is not empty here,
        // unlike isTextArea, which trims.
        return (editText == null || editText.getText().length() == 0);
    }

    public static boolean isTextArea(EditText editText, int length) {
        if (editText == null)
            return false;

        String str = editText.getText().toString().trim();
        // Length is counted after trimming, so "  ab  " passes for length 2 but not for 3.
        return (str.length() >= length);
    }

    public static boolean isEmpty(String str) {
        return (str == null || str.isEmpty());
    }

    /**
     * Trim (null stays null).
     * @param str
     *           string to be trimmed (or null)
     * @return
     *           trimmed string, or null if input is null
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    public static final Pattern PATTERN_MAIL  = Pattern
            .compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}$");

    /**
     * Check whether the given string represents a valid email address according
     * to the general specs of valid email addresses.
     *
     * @param email
     *           email to check
     * @return true if the email matches {@link #PATTERN_MAIL}
     */
    public static boolean isValidMail (@NonNull String email) {
        return  PATTERN_MAIL.matcher(email).matches();
    }

    /**
     * Convert a Collection to comma delimited String.
     * @param collection
     *           the Collection to display (or null)
     * @return the delimited string, empty if collection is null
     */
    public static String collectionToCommaDelimitedString (@Nullable Collection<?> collection){
        return collectionToDelimitedString(collection,",");
    }

    /**
     * Convert a Collection to a delimited String.
     * Useful for toString() implementation.
     * @param collection
     *           the Collection to display
     * @param delim
     *           the delimiter to use
     * @return the delimited string, empty if collection is null
     */
    public static String collectionToDelimitedString (@Nullable Collection<?> collection, @NonNull String delim) {
        return collectionToDelimitedString(collection,delim,-1);
    }


    /**
     * maxElements of -1 means no limit. With [a,b,c], "," and 2: a is appended with a delimiter, b
     * is appended, the count reaches 2 and the loop breaks before another delimiter, giving "a,b".
     * A value of 0 still yields the first element, because the check runs after appending.
     */
    public static String collectionToDelimitedString (@Nullable Collection<?> collection, @NonNull String delim, int maxElements) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            Iterator<?> it = collection.iterator();
            int i=0;
            while (it.hasNext()) {
                sb.append(it.next());
                if (maxElements!=-1) {
                    i++;
                    if (i>=maxElements){
                        break;
                    }
                }
                // The delimiter is added only when another element follows, so there is never a
                // trailing one.
                if (it.hasNext()) {
                    sb.append(delim);
                }

            }
        }
        return sb.toString();
    }

    public static Set<String> commaDelimitedStringToSet (String commaDelimitedString){
        HashSet<String> result = new HashSet<>();
        // Anything hasLength rejects gives an empty set. Pieces are not trimmed and duplicates
        // collapse: "a, b,a" gives {"a", " b"}.
        if (hasLength(commaDelimitedString)) {
            Collections.addAll(result, commaDelimitedString.split(","));
        }
        return result;
    }

    /**
     * Format a string as if it was a double, and will round any remaining decimals
     * @param target double value to format
     * @return string corresponding to the format
     */
    public static String formatNumber(String target) {
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null.
        return DECIMAL_FORMAT.format(Double.parseDouble(target));
    }

    /**
     * Uppercase first letter.
     * @param text
     *           the string to check
     * @return the text with its first letter in upper case
     */
    public static String toUpperCaseFirstLetter (String text) {
        // text should really have at least 2 letters.
        if (text==null || text.length()<2){
            // Strings shorter than two characters come back unchanged, so "a" stays lowercase; the
            // case change uses the default locale.
            return text;
        }
        else  {
            return text.substring(0,1).toUpperCase()+text.substring(1);
        }
    }

    public static String toLowerCaseFirstLetter (String text) {
        // text should really have at least 2 letters.
        if (text==null || text.length()<2){
            // Same rule as toUpperCaseFirstLetter: null and one-character strings come back
            // unchanged.
            return text;
        }
        else  {
            return text.substring(0,1).toLowerCase()+text.substring(1);
        }
    }

    public static String start(String value, int length) {
        // Null value or negative length gives null; otherwise the prefix is capped at the string
        // length, so start("abc", 5) returns "abc".
        if (value == null || length < 0) {
            return null;
        }
        int count = Math.min(length, value.length());
        return value.substring(0, count);
    }

    public static boolean equals(@Nullable String first,@Nullable String second){
        // Two nulls are equal, and null never equals a non-null. The comparison is case-sensitive,
        // unlike compare.
        return (first==null&&second==null)||(first!=null&&first.equals(second));
    }


    /**
     * Nulls sort before any non-null string, and non-null strings compare ignoring case, so
     * compare("a", "B") is negative.
     */
    public static int compare(@Nullable String first,@Nullable String second){
        int result;
        if (first==null){
            if(second==null){
                result=0;
            }
            else {
                result=-1;
            }
        }
        else if (second==null){
            result=1;
        }
        else {
            result=first.compareToIgnoreCase(second);
        }
        return result;
    }

    /**
     * Each theme color is masked with 0x00FFFFFF to drop the alpha byte, so %06x gives a six-digit
     * CSS color: 0xFF3366CC becomes "#3366cc".
     */
    public static String buildHTML(@NonNull Context context, String content, float sizeExtra) {

        // get content size
        String colorContent = String.format("#%06x", ResourceUtil.getColor(context, R.attr.zenberel_style_content_color) & 0x00FFFFFF);
        String colorHeader = String.format("#%06x", ResourceUtil.getColor(context, R.attr.zenberel_style_content_title_color) & 0x00FFFFFF);
        String colorToday = String.format("#%06x", ResourceUtil.getColor(context, R.attr.zenberel_color_primary) & 0x00FFFFFF);

        float densityScale = context.getResources().getDisplayMetrics().density;
        // Theme dimensions come back in pixels; dividing by density gives CSS px, and sizeExtra is
        // added before rounding. For example, 42 px at density 3.0 gives 14, and sizeExtra 2 makes
        // 16px.
        int sizeContent = Math.round((ResourceUtil.getDimension(context, R.attr.zenberel_style_content_size) / densityScale) + sizeExtra);
        int sizeHeader = Math.round((ResourceUtil.getDimension(context, R.attr.zenberel_style_content_title_size) / densityScale) + sizeExtra);

        // A relative URL under fonts/, resolved against whatever base URL the HTML is loaded with.
        String fontSourceContent = "url('fonts/" + ResourceUtil.getString(context, R.attr.zenberel_style_content_font) + "')";
        String fontSourceHeader = "url('fonts/" + ResourceUtil.getString(context, R.attr.zenberel_style_content_title_font) + "')";

        // decode content's style (bold/italic)
        int contentStyle = ResourceUtil.getInt(context, R.attr.zenberel_style_content_style);
        int headerStyle = ResourceUtil.getInt(context, R.attr.zenberel_style_content_title_style);

        // The style int is read as flags: odd values mean bold, values above 1 mean italic, so 3
        // is bold italic. Headers take only the italic flag, because headings are always bold.
        String contentBold = ((contentStyle % 2 == 1) ? "bold" : "normal");
        String contentItalic = ((contentStyle > 1) ? "italic" : "normal");

        String headerItalic = ((headerStyle > 1) ? "italic" : "normal");

        // on kiosk, all links are disabled
        String kioskLinks = "";
        // In kiosk mode, an extra rule turns off pointer events on every link.
        if (ClientConfig.getInstance().kiosk) {
            kioskLinks = "a {" +
                    "pointer-events: none;" +
                    "cursor: default;" +
                    "}";
        }

        // build html style
        String style = "<html><head><style type=\"text/css\">" +

                "@font-face {" +
                "font-family: \"ContentFontFamily\";" +
                "src: "+fontSourceContent+";" +
                "}" +

                "@font-face {" +
                "font-family: \"TitleFontFamily\";" +
                "src: "+fontSourceHeader+";" +
                "}" +

                "body { " +
                "margin: 0; " +
                "padding:0; " +
                "}" +

                "html, body, td, th, p, div {" +
                "font-family: \"ContentFontFamily\";" +
                "font-size: " + sizeContent + "px;" +
                "color: " + colorContent + ";" +
                "font-weight: " + contentBold + ";" +
                "font-style: " + contentItalic + ";" +
                "}" +

                "h1, h2, h3, h4, h5, h6 {" +
                "font-family: \"TitleFontFamily\";" +
                "font-size: " + sizeHeader + "px;" +
                "color: " + colorHeader + ";" +
                "font-weight: bold;" +
                "font-style: " + headerItalic + ";" +
                "}" +

                "a {" +
                "color: #33b5e5" +
                "}" +

                "table {" +
                "width: 100%" +
                "}" +

                "*.today, .today * {" +
                "color: " + colorToday +
                ";font-weight: bold;" +
                "}" +

                kioskLinks +

                "</style>" +
                "</head>" +
                "<body>" + getFormattedString(content) + "</body></html>";

        return style;
    }

    @NonNull
    public static String getFormattedString(@Nullable String content) {
        String c = null;
        if (content != null) {
            // Content containing any closing tag "</" is treated as HTML and kept as is. Plain
            // text has line breaks turned into <br/>, and null becomes "".
            if (!content.contains("</")) {
                // CRLF is replaced before lone LF, so each "\r\n" yields one <br/> and leaves no
                // stray carriage return.
                c = content.replace("\r\n", "<br/>");
                c = c.replace("\n", "<br/>");
            } else {
                c = content;
            }
        } else {
            c = "";
        }
        return c;
    }

    public static boolean isValidFrenchPhone(String phoneNumber) {
        // Accepts 0 or +33, a digit from 1 to 9, then four pairs of digits, each optionally
        // preceded by '-', '.' or a space; "06 12 34 56 78" and "+33612345678" both match.
        if (phoneNumber != null && phoneNumber.matches("^(0|\\+33)[1-9]([-. ]?[0-9]{2}){4}$")) return true;
        return false;
    }

    public static String getTransformedUri(String url){
        if(url == null) return null;

        String transformedUrl = url;

        // This is a substring check, so a URL qualifies if the root URL appears anywhere in it;
        // all other URLs are returned untouched.
        if(!transformedUrl.contains(ClientConfig.getInstance().rootUrl)){
            return transformedUrl;
        }

        transformedUrl = addParam(transformedUrl, "lang", LanguageHelper.getLanguageISO2Value());
        transformedUrl = addParam(transformedUrl, "platform", "ANDROID");

        Logger.trace("Transformed URL %s", transformedUrl);
        return transformedUrl;
    }

    private static String addParam(String url, String paramKey, String paramValue){

        if(url.toLowerCase().contains(paramKey.toLowerCase()+"=")){
            return url;
        }

        String concat = "&";

        if(!url.contains("?")){
            concat = "?";
        }

        url = url+concat+paramKey+"="+paramValue;

        return url;

    }

    public static SpannableStringBuilder selectText(@Nullable String text, @Nullable String searchText){
        // Null text returns null. Null searchText returns an unstyled copy.
        if(text == null) return null;

        SpannableStringBuilder str = new SpannableStringBuilder(text);

        if(searchText != null){
            String strLower = text.toLowerCase();
            // Both strings are lowercased, so matching ignores case.
            searchText = searchText.toLowerCase();
            int start = strLower.indexOf(searchText);
            int searchTextLength = searchText.length();

            // This guard is needed because an empty search would match at the same index forever,
            // since spanEnd would equal start.
            if (searchTextLength > 0) {
                while (start >= 0) {
                    int spanEnd = start + searchTextLength;

                    StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
                    str.setSpan(bss, start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Each new search starts at the end of the last match, so matches never
                    // overlap: in "aaaa", "aa" bolds 0–2 and 2–4.
                    start = strLower.indexOf(searchText, spanEnd);
                }

            }
        }
        return str;
    }

    @NonNull
    public static Spanned fromHtml(@Nullable String html){
        if(html == null){
            // Null gives an empty Spanned rather than null, keeping the @NonNull contract.
            return new SpannedString("");
        }

        Spanned fromHtml;
        // FROM_HTML_MODE_LEGACY on API 24+ matches the parsing of the deprecated one-argument call
        // used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fromHtml = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            fromHtml = Html.fromHtml(html);
        }
        return fromHtml;
    }

    public static String stringOrEmpty(String source){
        return source==null?"":source;
    }
}
