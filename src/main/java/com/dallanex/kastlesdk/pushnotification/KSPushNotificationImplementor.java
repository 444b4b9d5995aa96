/*
 * Handles push tokens and messages for the SDK. A new token is cached in preferences and, for a
 * registered user with a PIN set, sent to the server when it differs from the old one. Messages
 * with a top-level "default" key are mapped by Gson to notification data. Its badge and sound
 * decide whether to call the app-awake service, post a Bluetooth prompt, and queue a readers
 * refresh at most once per calendar day.
 */
package com.dallanex.kastlesdk.pushnotification;

import android.content.Intent;

import com.google.gson.Gson;
import com.dallanex.kastlesdk.KSPushNotificationInteractor;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSNotificationData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class KSPushNotificationImplementor implements KSPushNotificationInteractor {
  private static final String TAG = KSPushNotificationImplementor.class.getName();


  @Override
  public void processToken(String token) {
    KSLogger.i(KSPushNotificationImplementor.class, TAG, "processToken");

    // The old token must be read before it is overwritten, so the change check below can compare
    // the two.
    String oldToken = KSAppPreference.getFCMToken();
    KSAppPreference.setFCMToken(token);

    if (KSAppPreference.isPinSet() && KSAppPreference.isRegisterUser()) {
      // A missing old token counts as a change; an identical token skips the server call.
      if (oldToken == null || !token.equals(oldToken)) {
        DallanexManager.getInstance().fetchInternalServiceManagerInteractor().updateDeviceId(new KSServiceCallback() {
          @Override
          public void onResponse(KSServiceResponse response) {
            if (response != null && response.getError() == null) {
              KSLogger.i(null, TAG, DallanexManager.getInstance().getAppContext().getString(R.string.fcm_token_updated_at_server));
              KSLogger.i(null, TAG, DallanexManager.getInstance().getAppContext().getString(R.string.fcm_token_updated_in_cache));
            }
          }
        });
      }
    }
  }

  @Override
  public void processReceivedMessage(String message) {
    KSLogger.i(null, TAG, message);
    try {
      JSONObject jsonObject = new JSONObject(message);
      // Payloads without a "default" key are ignored. When it is present, the whole message, not
      // only that key, is mapped to KSNotificationData.
      if (jsonObject.has("default")) {
        Gson gson = new Gson();
        KSNotificationData KSNotificationData = gson.fromJson(message, KSNotificationData.class);
        KSNotificationData.KSData mKSData = KSNotificationData.getData();

        if (mKSData == null) {
          return;
        }

        int badge = mKSData.getBadge();
        String sound = mKSData.getSound();
        String title = mKSData.getTitle();
        String alert = mKSData.getAlert();

        // App-awake is requested for badge 9, or for badge 1 when no sound is set; for example,
        // badge 1 with a sound does not trigger it.
        if((badge == 1 && sound == null) || badge == 9){
          setAppAwakeAPI();
        }

        // A message with no sound while Bluetooth is off posts a drawer notification asking the
        // user to switch Bluetooth on.
        if(sound == null && !KSBLEUtil.isBluetoothEnabled(DallanexManager.getInstance().getAppContext())) {
          KSBLEUtil.sendNotificationOnDrawer(DallanexManager.getInstance().getAppContext(),
              DallanexManager.getInstance().getAppContext().getString(R.string.notification_action_switch_on_bluetooth),
              1002);
        }

        updateReadersData(badge);
        KSLogger.i(this.getClass(), TAG,
            "processReceivedMessage:" + message);
      }
    } catch (Exception ex) {
      // JSON and Gson parse failures, and any other exception in processing, end here and are only
      // logged.
      KSLogger.e(KSPushNotificationImplementor.class, TAG, ex.getMessage());
    }
  }

  /**
   * Set App Awake API
   */
  private void setAppAwakeAPI() {
    DallanexManager.getInstance().fetchInternalServiceManagerInteractor().setAppAwake(new KSServiceCallback() {
      @Override
      public void onResponse(KSServiceResponse response) {
        if (response != null && response.getError() == null) {
          KSLogger.i(null, TAG, "AppAwake Called");
        }
      }
    });
  }

  /**
   * For updating readers data in services
   */
  private void updateReadersData(int badge) {
    // The last refresh time and the current time are both formatted as yyyyMMdd in the default
    // time zone and compared as strings.
    long previousDateTime = KSAppPreference.getReadersRefreshTime();
    Calendar previousCalendar = Calendar.getInstance();
    DateFormat simpleFormat = new SimpleDateFormat("yyyyMMdd");
    previousCalendar.setTimeInMillis(previousDateTime);
    String previousDay = simpleFormat.format(previousCalendar.getTime());

    Calendar currentCalendar = Calendar.getInstance();
    String currentDay = simpleFormat.format(currentCalendar.getTime());

    // Example: a last refresh at 23:50 yesterday and a call at 00:10 today give different day
    // strings, so work is queued even though only twenty minutes passed.
    if (!previousDay.equals(currentDay)) {
      KSLogger.i(null, TAG, "Previous Date " + previousDay + " Current Date " +currentDay);

      // Only badges 0, 1, 2, 9 and 10 queue the readers-data work; any other badge value never
      // triggers a refresh.
      if (badge == 0 || badge == 1
          || badge == 2 || badge == 9
          || badge == 10 ) {
        Intent workIntent = new Intent("FETCH_READERS_DATA");
        KSUpdateReadersDataService.enqueueWork(DallanexManager.getInstance().getAppContext(), workIntent);
      }
    }
  }
}
