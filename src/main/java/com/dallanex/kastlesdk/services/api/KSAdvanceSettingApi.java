/*
 * Saves the user's advance settings (mode of operation, office hours and working days) by filling
 * gaps in the model from stored preferences, turning it into a list of id/value preferences and
 * posting that list to the server, or applying it locally when offline. The constructor normalizes
 * the model and builds the request, and executeRequest must be called afterwards to validate the
 * model and then either send the request or take the offline path. Every outcome ends in one
 * callback response. A success also reschedules the morning alarm, writes the sent list to local
 * storage and notifies the BLE manager when the mode changes.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.alarm.KSMorningAlarmManager;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSSaveAppPreferencesRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSSetPreferenceNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSUserPreferences;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingData;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Network API that saves the advance setting preferences.
 *
 */
public class KSAdvanceSettingApi extends KSVolleyBaseNetworkAPI{

    private static final String TAG = KSAdvanceSettingApi.class.getName();
    /**
     * Stays null when no security token was stored at construction, so the online path then sends
     * nothing.
     */
    private KSGsonRequest<KSSetPreferenceNetworkResponse,KSSaveAppPreferencesRequest> mGsonRequest;
    private KSServiceCallback mCallback;
    /**
     * Set only by createRequest, which runs only when a token exists; the validators and the alarm
     * rescheduling read it.
     */
    private KSAdvanceSettingModel mPreferenceModel;
    /**
     * The preferences sent to the server. saveDataInPreference replays this same list into local
     * storage, so the local values are taken from exactly what was sent.
     */
    private List<KSUserPreferences> mPreferencesList;

    public KSAdvanceSettingApi(KSAdvanceSettingModel preferenceModel, KSServiceCallback callback){
        mCallback = callback;
        // The token is read here only to decide whether to build a request; executeRequest reads
        // it again before doing anything.
        final String securityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSAdvanceSettingApi.class, TAG, "Security token read from preference");

        // Normalizing runs before createRequest so that the request body carries filled-in times
        // and days rather than sentinel values.
        convertAdvanceSettingDataIntoSDKData(preferenceModel);
        // This runs after the conversion, so for foreground mode (4) the stored working days and
        // office hours replace whatever the caller supplied.
        setExistedOfficeTimeDataForForegroundMode(preferenceModel);

        // Without a token no request is built, and the fields set by createRequest stay null;
        // executeRequest rechecks the token and reports error 9003 instead of validating.
        if (!securityToken.equals("")){

            KSRequestProvider<KSSaveAppPreferencesRequest> requestProvider = new KSRequestProvider<KSSaveAppPreferencesRequest>();
            requestProvider.setUrl("https://www.sdk-portal.example/Sdk/api/Preferences");
            requestProvider.setHeaders(getHeaders());
            requestProvider.setBody(createRequest(preferenceModel));
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSSetPreferenceNetworkResponse.class);
            mGsonRequest = new KSGsonRequest<KSSetPreferenceNetworkResponse,KSSaveAppPreferencesRequest>(requestProvider, this, this);
        }
    }

    /**
     * In case of enterprise type is not residential, days and time that are not initialized are
     * fetched from mobile preference, otherwise they are calculated from the model data.
     *
     */
    private void convertAdvanceSettingDataIntoSDKData(KSAdvanceSettingModel preferenceModel){
        // Residential enterprises and foreground mode (4) skip this step; foreground data is
        // filled by setExistedOfficeTimeDataForForegroundMode instead.
        if (!KSAppPreference.isEnterpriseTypeResidential() && preferenceModel.getModeOfOperation() != 4 &&
                preferenceModel != null){


            // Office hours or working days that the caller left uninitialized are taken from the
            // values saved locally earlier.
            if (KSUserPreferenceUtil.isOfficeHoursTimeDataNotInitialized(preferenceModel)){
                preferenceModel.setOfficeStartTime(KSUserPreferenceUtil.getInTimeValues());
                preferenceModel.setOfficeEndTime(KSUserPreferenceUtil.getOutTimeValues());
            }

            if (KSUserPreferenceUtil.isWorkingDaysDataNotInitialized(preferenceModel)){
                preferenceModel.setWorkingDays(KSUserPreferenceUtil.getWorkingDays());

            }

            // Sentinels are resolved only for data that passes validation. A working-days value of
            // -1 with a list present is computed from that list. A start or end time of -2 makes
            // both times be recomputed from their hour and minute fields. For example, a start of
            // -2 with start hours 9 and minutes 0 becomes getOfficeStartTime(9, 0), and the end
            // time is recomputed too even if it was already set.
            if (KSUserPreferenceUtil.isValidWorkingDays(preferenceModel)){
                if (preferenceModel.getWorkingDays() == -1 && preferenceModel.getWorkingDaysList() != null){
                    preferenceModel.setWorkingDays(KSUserPreferenceUtil.getWorkingDays(preferenceModel.getWorkingDaysList()));
                }

                if (KSUserPreferenceUtil.isValidOfficeHoursTime(preferenceModel)){
                    if(preferenceModel.getOfficeStartTime() == -2 || preferenceModel.getOfficeEndTime() == -2){
                        preferenceModel.setOfficeStartTime(KSUserPreferenceUtil.getOfficeStartTime(preferenceModel.getOfficeStartHours(),
                                preferenceModel.getOfficeStartMinutes()));
                        preferenceModel.setOfficeEndTime(KSUserPreferenceUtil.getOfficeEndTime(preferenceModel.getOfficeEndHours(),
                                preferenceModel.getOfficeEndMinutes()));
                    }
                }
            }
        }
    }

    /**
     * If mode of operation is set to foreground, the working days and office hours
     * already saved in preference are used.
     *
     * @param preferenceModel
     */
    private void setExistedOfficeTimeDataForForegroundMode(KSAdvanceSettingModel preferenceModel){

        // Foreground mode always uses the stored days and hours, whatever the caller passed in.
        if (preferenceModel != null && preferenceModel.getModeOfOperation() == 4){
            preferenceModel.setWorkingDays(KSUserPreferenceUtil.getWorkingDays());
            preferenceModel.setOfficeStartTime(KSUserPreferenceUtil.getInTimeValues());
            preferenceModel.setOfficeEndTime(KSUserPreferenceUtil.getOutTimeValues());
        }
    }

    /**
     * Builds the id/value list: id 11 LowPowerMode and id 13 ForeGroundMode always, then ids 5, 6
     * and 7 for start time, end time and working days for non-residential enterprises. It also
     * keeps the model and list in fields for the later validation and local saving.
     */
    private KSSaveAppPreferencesRequest createRequest(KSAdvanceSettingModel preferenceModel){
        mPreferenceModel = preferenceModel;
        mPreferencesList = new ArrayList<KSUserPreferences>();
        KSSaveAppPreferencesRequest saveAppPreferencesRequest = new KSSaveAppPreferencesRequest();

        //Set mode preference
        int modeOfOperation = preferenceModel.getModeOfOperation();
        KSUserPreferences saveModePreference = new KSUserPreferences();
        saveModePreference.setId(11);
        // Worked values: mode 2 gives LowPowerMode 1 and ForeGroundMode 0; mode 1 gives 0 and 0;
        // mode 4 gives 0 and 1. Any other mode also yields ForeGroundMode 1.
        saveModePreference.setValue(modeOfOperation == 2 ? 1 : 0);
        saveModePreference.setName("LowPowerMode");
        mPreferencesList.add(saveModePreference);

        KSUserPreferences saveForegroundModePreference = new KSUserPreferences();
        saveForegroundModePreference.setId(13);
        saveForegroundModePreference.setValue((modeOfOperation == 2 ||
                modeOfOperation == 1) ? 0 : 1);
        saveForegroundModePreference.setName("ForeGroundMode");
        mPreferencesList.add(saveForegroundModePreference);

        //Set Time Preference only in case of non-residential type.
        if (!KSAppPreference.isEnterpriseTypeResidential()){
            KSUserPreferences startTimePreference = new KSUserPreferences();
            startTimePreference.setId(5);
            startTimePreference.setValue(preferenceModel.getOfficeStartTime());
            startTimePreference.setName("OfficeStartHour");
            mPreferencesList.add(startTimePreference);

            KSUserPreferences endTimePreference = new KSUserPreferences();
            endTimePreference.setId(6);
            endTimePreference.setValue(preferenceModel.getOfficeEndTime());
            endTimePreference.setName("OfficeEndHour");
            mPreferencesList.add(endTimePreference);

            KSUserPreferences workingDayPreference = new KSUserPreferences();
            workingDayPreference.setId(7);
            workingDayPreference.setValue(preferenceModel.getWorkingDays());
            workingDayPreference.setName("OfficeWorkDays");
            mPreferencesList.add(workingDayPreference);
        }

        saveAppPreferencesRequest.setUserPreferences(mPreferencesList);
        return saveAppPreferencesRequest;
    }


    /**
     * Used by validation to reject low power mode (2) for residential enterprises.
     */
    private boolean isLowPowerModeSetForResidentialEnterprise(KSAdvanceSettingModel preferenceModel){
        return KSAppPreference.isEnterpriseTypeResidential() &&
                preferenceModel.getModeOfOperation() == 2;
    }


    /**
     * Call this after the constructor. The validations run in order, and && stops at the first
     * failure, so an invalid model produces exactly one error callback and no request.
     */
    public void executeRequest(){
        final String token = Utils.getSecurityTokenFromPreference();

        if (!token.equals("")){
            if (isValidModeOfOperation() && isValidWorkingDays() && isValidOfficeTime()){
                execute();
            }
        }else {
            // With no stored token, none of the model checks run; the caller only gets error 9003.
            KSError error = Utils.prepareError(9003);
            prepareAndSendResponse(error,null);
        }
    }

    /**
     * While the dirty flag is set, earlier offline changes are still unsynced, so this save also
     * stays local even when the network is up. Otherwise it posts only when a network is available
     * and falls back to local storage when it is not.
     */
    private void execute(){
        if(KSOfflineUserPreferenceManager.isPreferenceDirtyState()){
            KSLogger.i(null, TAG, "Preference is working on offline mode due to dirty state of preference, updating advance setting preference data into app storage");
            sendOfflineUpdateAdvanceSettingResponse();
        }else{
            if(Utils.isNetworkAvailable()){
                if(mGsonRequest != null){
                    mGsonRequest.execute();
                }
            }else{
                KSLogger.i(null, TAG, "Preference is working on Offline Mode due to network unavailable, updating advance setting preference data into app storage");
                sendOfflineUpdateAdvanceSettingResponse();
            }
        }

    }

    /**
     * Checks three things in order: that the mode is a known value, that a residential enterprise
     * is not asking for low power, and that the enterprise offers the mode. Each failure sends
     * error 9007 with its own message, and the description is left empty when no app context
     * exists.
     */
    private boolean isValidModeOfOperation(){
        boolean retValue = true;

        if (!KSUserPreferenceUtil.isValidUserPreferredModeOfOperation(mPreferenceModel.getModeOfOperation())) {
            KSError error = new KSError();
            error.setCode(9007);
            Context context = DallanexManager.getInstance().getAppContext();
            if (context != null){
                error.setDescription(context.getString(R.string.error_user_preference_invalid_mode_of_operation));
            }
            prepareAndSendResponse(error,null);
            retValue = false;
        }else if (isLowPowerModeSetForResidentialEnterprise(mPreferenceModel)) {
            KSError error = new KSError();
            error.setCode(9007);
            Context context = DallanexManager.getInstance().getAppContext();
            if (context != null){
                error.setDescription(context.getString(R.string.error_user_preference_low_power_not_supported_for_residential));
            }
            prepareAndSendResponse(error,null);
            retValue = false;
        }else if (!KSUserPreferenceUtil.getAvailableModeOfOperationForEnterprise().
                contains(mPreferenceModel.getModeOfOperation())){
            KSError error = new KSError();
            error.setCode(9007);
            Context context = DallanexManager.getInstance().getAppContext();
            if (context != null){
                error.setDescription(context.getString(R.string.error_user_preference_mode_of_operation_not_supported_for_enterprise));
            }
            prepareAndSendResponse(error,null);
            retValue = false;
        }

        return retValue;
    }

    /**
     * Working days are checked only for non-residential enterprises, matching createRequest, which
     * sends days only for them.
     */
    private boolean isValidWorkingDays(){
        boolean retValue = true;

        if (!KSAppPreference.isEnterpriseTypeResidential() &&
                !KSUserPreferenceUtil.isValidWorkingDays(mPreferenceModel)){
            KSError error = new KSError();
            error.setCode(9007);
            Context context = DallanexManager.getInstance().getAppContext();
            if (context != null){
                error.setDescription(context.getString(R.string.error_user_preference_working_days_data_invalid));
            }
            prepareAndSendResponse(error,null);
            retValue = false;
        }

        return retValue;
    }

    /**
     * Office hours follow the same residential rule as working days.
     */
    private boolean isValidOfficeTime(){
        boolean retValue = true;

        if (!KSAppPreference.isEnterpriseTypeResidential() &&
                !KSUserPreferenceUtil.isValidOfficeHoursTime(mPreferenceModel)){
            KSError error = new KSError();
            error.setCode(9007);
            Context context = DallanexManager.getInstance().getAppContext();
            if (context != null){
                error.setDescription(context.getString(R.string.error_user_preference_office_hours_data_invalid));
            }
            prepareAndSendResponse(error,null);
            retValue = false;
        }

        return retValue;
    }

    @Override
    public void onResponse(Object result) {
        super.onResponse(result);
        KSSetPreferenceNetworkResponse response = (KSSetPreferenceNetworkResponse) result;

        if (response.isSuccess()){
            prepareAndSendResponse(null, response.getData());
        }else {
            if (!TextUtils.isEmpty(response.getMessage())){
                KSError error = Utils.prepareError(9002,response.getMessage());
                prepareAndSendResponse(error,null);
                KSLogger.i(KSAdvanceSettingApi.class, TAG,response.getMessage());
            }else {
                KSError error = Utils.prepareError(9002);
                prepareAndSendResponse(error,null);
            }
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error,null);
    }

    /**
     * Creating KSPreferenceSettingResponse and sending it to the initiator class
     * @param error reference that can hold error response from server
     * @param data data response from server, not used
     */
    private void prepareAndSendResponse(KSError error, String data){
        // Only a null error counts as success. In that case the alarm is rescheduled from the
        // model, the sent list is saved locally and a success message is set. On error the data
        // object is still attached, but it is empty.
        KSPreferenceSettingResponse dallanexResponse = new KSPreferenceSettingResponse();
        KSPreferenceSettingData preferenceSettingVersionData = new KSPreferenceSettingData();

        if(error == null){
            // The alarm is rescheduled before saving, from the normalized model rather than from
            // the stored preferences.
            KSMorningAlarmManager morningAlarmManager = new KSMorningAlarmManager();
            //Reschedule the morning alarm according to advance setting config.
            morningAlarmManager.rescheduleTimer(mPreferenceModel);

            saveDataInPreference();

            preferenceSettingVersionData.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.set_preference_success_msg));
        }
            dallanexResponse.setError(error);
            dallanexResponse.setData(preferenceSettingVersionData);

        mCallback.onResponse(dallanexResponse);
    }

    /**
     * The offline path applies the settings locally just like a server success. It then marks
     * preferences dirty and schedules a sync service, and reports success to the caller with no
     * error.
     */
    private void sendOfflineUpdateAdvanceSettingResponse(){
        KSPreferenceSettingResponse dallanexResponse = new KSPreferenceSettingResponse();
        KSPreferenceSettingData preferenceSettingVersionData = new KSPreferenceSettingData();

        KSMorningAlarmManager morningAlarmManager = new KSMorningAlarmManager();
        //Reschedule the morning alarm according to advance setting config.
        morningAlarmManager.rescheduleTimer(mPreferenceModel);
        saveDataInPreference();
        // Setting the flag keeps later saves on the offline path until the scheduled sync clears
        // it.
        KSOfflineUserPreferenceManager.setPreferenceDirtyState(true);
        KSOfflineUserPreferenceManager.scheduleServiceForOfflinePreferenceInSync();

        preferenceSettingVersionData.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.set_preference_success_msg));
        dallanexResponse.setData(preferenceSettingVersionData);
        mCallback.onResponse(dallanexResponse);
    }

    /**
     * Replays the sent list into local storage. The mode is rebuilt from ids 11 and 13, with low
     * power taking precedence: LowPowerMode 1 gives 2, otherwise ForeGroundMode 1 gives 4,
     * otherwise 1. For example, mode 4 was sent as 0 and 1, so 4 is saved.
     */
    private void saveDataInPreference(){
        boolean lowPowerMode = false;
        boolean foregroundMode = false;

        int newModeOfOperation;

        // Ids 5, 6 and 7 are absent for residential enterprises, so their stored times and days
        // keep their earlier values.
        for (KSUserPreferences preferences : mPreferencesList){
            int value = preferences.getValue();
            switch (preferences.getId()){
                //low power mode
                case 11:
                    lowPowerMode = value == 1;
                    break;

                //foreground mode
                case 13:
                    if (value == 1){
                        foregroundMode = true;
                    }else {
                        foregroundMode = false;
                    }
                    break;
                //office start time
                case 5:
                    KSUserPreferenceUtil.saveInTimeValues(value);
                    break;

                //office end time
                case 6:
                    KSUserPreferenceUtil.saveOutTimeValues(value);
                    break;

                //working days
                case 7:
                    KSUserPreferenceUtil.saveWorkingDays(value);
                    break;

            }
        }

        if (lowPowerMode){
            //mode of operation low power mode
            newModeOfOperation = 2;
        }else if (foregroundMode){
            //mode of operation foreground mode
            newModeOfOperation = 4;
        }else {
            //mode of operation background mode
            newModeOfOperation = 1;
        }

        //Get existing mode of operation
        int oldModeOfOperation = KSUserPreferenceUtil.getUserModeOfOperation();

        // The old mode is read before saving so that a change can be detected; the BLE manager is
        // notified only when the mode really changes.
        KSUserPreferenceUtil.saveModeOfOperation(newModeOfOperation);

        if (oldModeOfOperation != newModeOfOperation){
            KSBLEManager.getInstance().onBLEServiceExecutionModeChange();
        }
    }
}
