/*
 * Receives Firebase Cloud Messaging callbacks and passes them to the SDK's push-notification
 * interactor, fetched from the DallanexManager singleton. New tokens and incoming messages both go
 * through that interactor. A message's data map is first turned into a JSON string.
 */
package com.dallanex.kastlesdk.pushnotification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dallanex.kastlesdk.KSPushNotificationInteractor;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;

import org.json.JSONObject;

public class KSFirebaseMessagingService extends FirebaseMessagingService {

  private static final String TAG = KSFirebaseMessagingService.class.getName();

  private KSPushNotificationInteractor mKSPushNotificationInteractor;
  private DallanexManager dallanexManager;

  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);

    //Get and initialize KSPushNotificationInteractor for msg processing and token manipulation
    initDallanex();
    // The interactor is fetched again on every token callback; a null result skips token
    // processing, but the log line still runs.
    if (mKSPushNotificationInteractor != null) {
      mKSPushNotificationInteractor.processToken(token);
    }

    KSLogger.i(KSFirebaseMessagingService.class, TAG,
        "Token received from kastlesdk");
  }

  private void initDallanex() {
    dallanexManager = DallanexManager.getInstance();
    mKSPushNotificationInteractor = dallanexManager.fetchPushNotificationInteractor();
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    //create object of the KSPushNotificationInteractor for message processing and token manipulation
    if (mKSPushNotificationInteractor == null) {
      initDallanex();
    }
    // The data map becomes a JSON object string, which the interactor parses again on its side.
    mKSPushNotificationInteractor.processReceivedMessage(new JSONObject(remoteMessage.getData()).toString());
  }

}
