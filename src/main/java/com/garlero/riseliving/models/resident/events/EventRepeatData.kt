package com.garlero.riseliving.models.resident.events

/**
 * How a new event repeats (sent inside [AddEventRequest]).
 */
class EventRepeatData
