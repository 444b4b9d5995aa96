package com.garlero.riseliving.ui.resident.automation.iotas.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.automation.iotas.model.IotasConfigResponse
import com.garlero.riseliving.ui.resident.automation.iotas.model.IotasRoom
import com.iotas.core.livedata.api.Resource
import com.iotas.core.model.room.RoomWithDevices

/* The smart home data: the property's IOTAS app from the app server, the rows of the resident's rooms from IOTAS */
interface ISmartHomeRepository {
    suspend fun getIotasConfig(): Result<IotasConfigResponse>

    suspend fun getSmartRoom(roomsResource: Resource<out List<RoomWithDevices>>): Result<ArrayList<IotasRoom>>
}
