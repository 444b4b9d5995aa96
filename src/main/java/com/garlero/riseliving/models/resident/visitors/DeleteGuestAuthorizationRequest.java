/*
 * Carries only the schedule id, which Gson writes under "schedule_id", to name the pass being
 * deleted; the body holds nothing else.
 */
package com.garlero.riseliving.models.resident.visitors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The pass to delete.
 */
public class DeleteGuestAuthorizationRequest {

    @SerializedName("schedule_id")
    @Expose
    private String scheduleId;

    public String getScheduleId() { return scheduleId; }
    public void setScheduleId(String scheduleId) { this.scheduleId = scheduleId; }
}
