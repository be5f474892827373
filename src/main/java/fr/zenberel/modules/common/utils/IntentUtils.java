package fr.zenberel.modules.common.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builders for intents that open the dialer, mail, maps, browser, Play Store, calendar and other
 * apps. Most of them do nothing, or show a dialog instead, when the client config is in kiosk
 * mode.
 */
public class IntentUtils {

  private static final String MARKET = "market://";

  private static final String MARKET_APP_ID = "details?id=";

  private static final String STORE = "http://play.google.com/store/";

  private static final String STORE_APP_ID = "apps/details?id=";

  /**
   * Launch phone application, or show a choice between several numbers
   * 
   * @param context Context
   * @param numbers list of phone numbers
   */
  public static void launchPhone(@NonNull Context context, @NonNull String... numbers) {
    // Blank entries are dropped first, so a single usable number dials straight away and no dialog
    // is shown for it.
    final List<String> phones = new ArrayList<>();
    String number;
    for (int i = 0; i < numbers.length; i++) {
      number = numbers[i];
      if (StringUtils.hasLength(number)) {
        phones.add(number);
      }
    }
    // When every entry is blank, the list is empty and nothing happens.
    if (phones.size() == 1) {
      launchPhone(context, phones.get(0));
    } else if (phones.size() > 1) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(context);
      // The adapter binds each row's label to the filtered list, so a position in the dialog maps
      // directly to an index in phones.
      final ListAdapter adapter = new ArrayAdapter<String>(context, R.layout.lp_common_phone, phones) {
        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
          if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lp_common_phone, parent, false);
          }
          ((TextView) convertView.findViewById(R.id.label)).setText(phones.get(position));
          return convertView;
        };
      };
      // A checked item of -1 means no row is preselected. Tapping a row dials that number but does
      // not dismiss the dialog here.
      builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          launchPhone(context, phones.get(which));
        }
      });
      builder.create().show();
    }
  }

  /**
   * Launch phone application
   * 
   * @param context Context
   * @param phoneNumber label
   */
  public static void launchPhone(@NonNull Context context, String phoneNumber) {
    // Null or empty numbers are ignored.
    if (StringUtils.isEmpty(phoneNumber)) {
      return;
    }

    // In kiosk mode the number is only shown as text, because dialing is not offered there.
    if (ClientConfig.getInstance().kiosk) {
      DialogUtils.simpleDialog(context, "", phoneNumber).show();
    } else {
      final Intent intent = new Intent(Intent.ACTION_DIAL);
      // The number is trimmed and URI-encoded so characters such as '#' or spaces survive inside
      // the tel: URI.
      intent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber.trim())));
      // NEW_TASK is needed because the context may not be an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      safelyStartActivity(context, intent);
    }
  }

  /**
   * Launch mail application
   * 
   * @param context Context
   * @param to Recipient
   * @param subject Subject
   */
  public static void launchMail(Context context, String to, String subject) {
    launchMail(context, to, subject, null);
  }

  /**
   * Launch mail application
   * 
   * @param context Context
   * @param to Recipient
   * @param subject Subject
   * @param body Body, may be null
   */
  public static void launchMail(Context context, String to, String subject, String body) {
    // In kiosk mode this is a no-op with no feedback, unlike phone and map, which show a dialog.
    if (!ClientConfig.getInstance().kiosk) {
      final Intent intent = new Intent(Intent.ACTION_SENDTO);
      intent.setData(Uri.parse("mailto:" + Uri.encode(to)));
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      safelyStartActivity(context, intent);
    }
  }

  /**
   * Launch maps/navigation application
   * 
   * @param context Context
   * @param address Display label
   * @param latitude Latitude
   * @param longitude Longitude
   */
  public static void launchMap(Context context, String address, double latitude, double longitude) {
    if (ClientConfig.getInstance().kiosk) {
      DialogUtils.simpleDialog(context, context.getString(R.string.lp_common_goto),
                               context.getString(R.string.lp_common_goto_kiosk_popup, context.getString(R.string.app_name)))
                 .show();
    } else {
      final Intent intent = new Intent(Intent.ACTION_VIEW);
      // The "0,0" center plus a q= query makes map apps search for the coordinates. The optional
      // "(label)" suffix names the pin, e.g. geo:0,0?q=45.5,6.2(Gare).
      String data = "geo:0,0?q=" + latitude + "," + longitude;
      if (StringUtils.hasLength(address)) {
        try {
          // If encoding fails, the label is silently omitted and the map still opens on the
          // coordinates.
          data += "(" + URLEncoder.encode(address, "UTF-8") + ")";
        } catch (UnsupportedEncodingException e) {
        }
      }
      intent.setData(Uri.parse(data));
      safelyStartActivity(context, intent);
    }
  }

  /**
   * Launch maps/navigation application
   * 
   * @param context Context
   * @param address Display label
   * @param query Query, e.g. "paris, france"
   */
  public static void launchMap(Context context, String address, String query) {
    if (ClientConfig.getInstance().kiosk) {
      DialogUtils.simpleDialog(context, context.getString(R.string.lp_common_goto),
                               context.getString(R.string.lp_common_goto_kiosk_popup, context.getString(R.string.app_name)))
                 .show();
    } else {
      final Intent intent = new Intent(Intent.ACTION_VIEW);
      try {
        // If the query can't be encoded, the map is not opened at all and only an error is logged.
        String data = "geo:0,0?q=" + URLEncoder.encode(query, "UTF-8");
        if (StringUtils.hasLength(address)) {
          try {
            data += "(" + URLEncoder.encode(address, "UTF-8") + ")";
          } catch (UnsupportedEncodingException e) {
          }
        }
        intent.setData(Uri.parse(data));
        safelyStartActivity(context, intent);
      } catch (UnsupportedEncodingException e) {
        Logger.error("", e);
      }
    }
  }

  /**
   * Launch web browser application
   * 
   * @param context Context
   * @param link Link
   */
  public static void launchWebBrowser(@NonNull Context context, @Nullable String link) {
    if (!ClientConfig.getInstance().kiosk) {
      try {
        // Uri.parse can throw on a null link; the outer catch logs it so the call still returns
        // normally.
        safelyStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
      } catch (Exception e) {
        Logger.warn("", e);
      }
    }
  }

  /**
   * Launch Play Store (application detail page)
   * 
   * @param context     Context
   * @param packageName Package name
   */
  public static void launchPlayStore(Context context, String packageName) {
    if (!ClientConfig.getInstance().kiosk) {
      try {
        // This tries the market: scheme first. If no store app handles it, it falls back to the
        // web URL. That fallback is started without a catch, so it can still throw.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET + MARKET_APP_ID + packageName)));
      } catch (ActivityNotFoundException anfe) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + STORE_APP_ID + packageName)));
      }
    }
  }

  /**
   * Execute {@link Context#startActivity(Intent)} within a try/catch
   * block
   * 
   * @param context context, may be null
   * @param intent intent, may be null
   */
  public static void safelyStartActivity(@Nullable Context context, @Nullable Intent intent) {
    // A null context or intent is skipped silently. Any launch failure is logged, not rethrown.
    if (context != null && intent != null)
      try {
        context.startActivity(intent);
      } catch (Exception e) {
        Logger.warn("Couldn't launch action with intent: %s", e, intent.toString());
      }
  }

  /**
   * Get PlayStore URL for given packageName
   * 
   * @param packageName Package name
   * @return PlayStore URL
   */
  public static String getPlayStoreLink(String packageName) {
    return STORE + STORE_APP_ID + packageName;
  }

  /**
   * @param context Context
   * @return intent for a specific class
   */
  public static Intent getIntentForClass(@NonNull Context context, @NonNull String enclosingClass) {
    Intent intent = new Intent();
    intent.setComponent(new ComponentName(context, enclosingClass));
    return intent;
  }

  /**
   * Check if application is installed. If not, open ui for installing it.
   * 
   * @param context Context
   * @param uri deep link or package name
   * @return intent for launching the application if
   * installed, a googleplay intent if not installed, or null
   */
  @Nullable
  public static Intent thirdApplication(@NonNull Context context, @Nullable String uri) {

    String packageName = uri;
    if (packageName != null) {
      try {
        PackageManager packageManager = context.getPackageManager();
        Intent intent;
        if (uri.startsWith("intent:")) {
          intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
          packageName = intent.getComponent().getPackageName();
        } else {
          intent = packageManager.getLaunchIntentForPackage(uri);
        }
        // This throws NameNotFoundException when the package is missing, which leads to the store
        // fallback below.
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        return intent;
      } catch (PackageManager.NameNotFoundException e) {
        // Application not installed
        Logger.info("Application not installed");
        // Kiosk mode never redirects to the store and just returns null.
        if (ClientConfig.getInstance().kiosk) return null;
        try {
          return new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET + MARKET_APP_ID + packageName));
        } catch (Exception e1) {
          try {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
          } catch (Exception e2) {
            return null;
          }
        }
      } catch (Exception e) {
        // Other failures, such as a malformed intent URI or a missing component, return null.
        Logger.warn("", e);
      }
    }
    return null;
  }

  /**
   * Add event to system agenda
   * 
   * @param context
   * @param title
   * @param description
   * @param location
   * @param beginTime
   * @param endTime
   */
  public static void addToAgenda(@NonNull Context context, String title, String description, String location, long beginTime,
          long endTime) {
    // Begin and end times are passed as given; the calendar app expects epoch milliseconds.
    Intent intent = new Intent(Intent.ACTION_INSERT)
        .setData(Events.CONTENT_URI)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
        .putExtra(Events.TITLE, title);

    // Empty description and location are left out, so the calendar's own defaults stay blank.
    if (StringUtils.hasLength(description)) intent.putExtra(Events.DESCRIPTION, description);
    if (StringUtils.hasLength(location)) intent.putExtra(Events.EVENT_LOCATION, location);

    safelyStartActivity(context, intent);
  };

}
