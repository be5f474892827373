package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every public share entry point does nothing on a kiosk client, so no share sheet can be opened
 * there.
 */
public class ShareUtils {

    public static final String CONTENT_TYPE_IMAGES = "image/*";

    /**
     * Share a file
     *
     * @param context current activity
     * @param subject of the file
     * @param text    of the file
     * @param file    file
     * @param type    type of the file
     */
    public static void shareFile(@NonNull Context context, @Nullable String subject, @Nullable String text,
                                 @NonNull File file, @NonNull String type) {
        // Any failure, including a file outside the paths configured for the FileProvider, is
        // logged and swallowed; callers get no signal.
        try {
            if (!ClientConfig.getInstance().kiosk) {
                // The authority is the package name, so the manifest's FileProvider must be
                // declared with exactly that authority.
                Uri uri = FileProvider.getUriForFile(context, getAuthority(context), file);
                openChoose(context, type, subject, text, uri);
            }
        } catch (Throwable e) {
            Logger.error("", e);
        }
    }

    /**
     * Share multiple files
     *
     * @param context current activity
     * @param subject of the files
     * @param text    of the files
     * @param files   files
     * @param type    type of the files
     */
    public static void shareFiles(@NonNull Context context, @Nullable String subject, @Nullable String text,
                                  @NonNull List<File> files, @NonNull String type) {
        try
        {
            if (!ClientConfig.getInstance().kiosk) {
                final Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                if (subject != null) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }
                if (text != null) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                }
                shareIntent.setType(type);
                ArrayList<Uri> uris = new ArrayList<>();
                for (File file : files) {
                    // A single file that the provider cannot map aborts the whole share, because
                    // the exception escapes the loop to the outer catch.
                    uris.add(FileProvider.getUriForFile(context, getAuthority(context), file));
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // Unlike the single-file path this starts the intent without a chooser and without
                // adding the read URI grant flag.
                context.startActivity(shareIntent);
            }
        } catch (Throwable e) {
            Logger.error("", e);
        }
    }

    /**
     * Share an url or an text
     *
     * @param context current activity
     * @param subject of the url
     * @param text    of the url
     */
    public static void shareUrlOrText(Context context, String subject, String text) {
        if (!ClientConfig.getInstance().kiosk) {
            // No stream is attached, so no URI permission is granted for plain text.
            openChoose(context, "text/plain", subject, text, null);
        }
    }

    /**
     * Returns the provider authority
     *
     * @param context    current activity
     * @return the package name of the application
     */
    private static String getAuthority(@NonNull Context context) {
        return context.getPackageName();
    }

    /**
     * Display of the application chosen with a intent
     * Starts this intent
     *
     * @param context current activity
     * @param type    of the url/text
     * @param subject of the url/string
     * @param text    of the url/string
     * @param uri     content uri of the resource
     */
    private static void openChoose(@NonNull Context context, @NonNull String type, @Nullable String subject,
                                   @Nullable String text, @Nullable Uri uri) {
        // The kiosk check is repeated here, so this method is guarded even if a caller skips its
        // own check.
        if (!ClientConfig.getInstance().kiosk) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(type);
            if (subject != null) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (text != null) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (uri != null) {
                // The grant lets the receiving app read the content URI without the file being
                // public.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
        }
    }

    /**
     * Returns the path of the file
     *
     * @param context   current activity
     * @param finalPath of the file
     * @return the file in the "shares" folder of the private files directory
     */
    public static File getShareFile(@NonNull Context context, @NonNull String finalPath) {
        // The "shares" folder is where shareable files are expected to live under the private
        // files directory; the directory itself is not created here.
        File shareDir = new File(context.getFilesDir(), "shares");
        return new File(shareDir, finalPath);
    }
}
