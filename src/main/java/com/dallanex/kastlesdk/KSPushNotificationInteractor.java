package com.dallanex.kastlesdk;

/**
 * Interactor through which the app hands the push token and the push messages to the SDK.
 */
public interface KSPushNotificationInteractor {
    void processToken(String token);

    void processReceivedMessage(String message);
}
