package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class PopupUtils {

  /**
   * Get the popup that gather preset information
   * 
   * @param context Context
   * @param title Title of the popup
   * @param message Message of the popup
   * @return the popup builder
   */
  public static AlertDialog.Builder getBasePopup(Context context, String title, String message) {
    // Null title or message are left unset, so the caller can set them later.
    AlertDialog.Builder popup = new AlertDialog.Builder(context);
    if (title != null) {
      popup.setTitle(title);
    }

    if (message != null) {
      popup.setMessage(message);
    }
    return popup;
  }
}
