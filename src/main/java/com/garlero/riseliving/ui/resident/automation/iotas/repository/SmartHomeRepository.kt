/*
 * getIotasConfig fetches the IOTAS client id and secret on the IO dispatcher, stores both in
 * DataManager and only then initialises the IOTAS SDK. getSmartRoom flattens the rooms of an IOTAS
 * Resource into one row per device, with an active flag chosen by device category. The Hilt module
 * binds this class as the ISmartHomeRepository in the singleton component.
 */
package com.garlero.riseliving.ui.resident.automation.iotas.repository

import android.content.Context
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.automation.iotas.IotasHelper
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.resident.automation.iotas.model.IotasConfigResponse
import com.garlero.riseliving.ui.resident.automation.iotas.model.IotasRoom
import com.garlero.riseliving.ui.resident.automation.iotas.model.IotasSmartDevice
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import com.iotas.core.livedata.api.Resource
import com.iotas.core.model.device.DeviceCategory
import com.iotas.core.model.room.RoomWithDevices
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/* The property's IOTAS app comes from the app server (kept for the OAuth link, given to the SDK); each device of the resident's rooms
   becomes a row with its state: a lock is active when unlocked, a thermostat when not off, blinds when not closed,
   a dimmer or light when on */
class SmartHomeRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val serverResidentAPI: ServerResidentAPI,
    private val dataManager: DataManager
) : ISmartHomeRepository {

    override suspend fun getIotasConfig(): Result<IotasConfigResponse> = withContext(Dispatchers.IO) {
        // Nothing here catches an error from the call, so this method never returns
        // Result.Failure; it returns only Result.Success.
        val config = processNetworkCall(context, serverResidentAPI.getIotasConfig())
        dataManager.setIotasClientId(config.iotasConfig?.clientId)
        dataManager.setIotasClientSecret(config.iotasConfig?.clientSecret)
        // the SDK is set up for the property's client
        IotasHelper.getInstance(context).initializeSDK(context as App)
        Result.Success(config)
    }

    override suspend fun getSmartRoom(roomsResource: Resource<out List<RoomWithDevices>>): Result<ArrayList<IotasRoom>> {
        // With no data, the failure carries the Resource's message; an empty room list gives a
        // Success with no rows.
        val rooms = roomsResource.data ?: return Result.Failure(Exception(roomsResource.message))
        val rows = ArrayList<IotasRoom>()
        for (room in rooms) {
            for (device in room.devices) {
                val smartDevice = IotasSmartDevice()
                smartDevice.roomId = room.id.toString()
                smartDevice.deviceId = device.id.toString()
                smartDevice.deviceName = device.name
                smartDevice.category = device.category.toString()
                smartDevice.iotasDeviceFeature = device
                smartDevice.isDeviceTypeLight = device.features.any { it.isLight }
                // Any other category uses an on/off or level feature: a value above 0 is active,
                // and a missing feature counts as 0, so the device is inactive.
                smartDevice.activeState = when (device.category) {
                    // Only a value of exactly 0 marks the lock active. When neither feature
                    // exists, the comparison is null == 0f, so the device is inactive.
                    DeviceCategory.LOCK -> (device.findLockFeature() ?: device.findDoorSensorFeature())?.value == 0f
                    DeviceCategory.THERMOSTAT -> smartDevice.getThermostatCurrentMode() != "Off"
                    DeviceCategory.BLINDS -> smartDevice.getBlindsLevel() < 100
                    DeviceCategory.DIMMER -> smartDevice.getDimmerLevel() > 0
                    else -> ((device.findOnOffLightOutletFeature() ?: device.findLevelFeature())?.value ?: 0f) > 0f
                }
                // Each device becomes its own IotasRoom row, so a room with three devices yields
                // three rows and a room with none yields none.
                rows.add(IotasRoom(smartDevice))
            }
        }
        return Result.Success(rows)
    }
}

@Module
@InstallIn(SingletonComponent::class)
abstract class SmartHomeRepositoryModule {
    @Binds
    abstract fun bindSmartHomeRepository(repository: SmartHomeRepository): ISmartHomeRepository
}
