package com.garlero.riseliving.ui.resident.automation.iotas.model

/* A row of the smart home list: a device of one of the resident's rooms */
class IotasRoom(var iotasSmartDevice: IotasSmartDevice?)
