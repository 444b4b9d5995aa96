/*
 * Gson writes this as the body sent when a task is completed or its entry is edited, with the
 * task, service and property ids naming the target. The free-text fields notes, parts, cost and
 * hours start as empty strings, so they are sent as "" when never set rather than dropped. The int
 * fields always go out, as 0 by default. The boxed task type and the id, date and name strings are
 * left out under Gson's defaults until a setter fills them.
 */
package com.garlero.riseliving.models.staff.tasks;

import com.garlero.riseliving.models.common.Image;
import com.garlero.riseliving.models.common.tasks.MeterReading;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A task's completion (or the edit of its entry): time spent, cost, notes, parts used, photos and meter readings.
 */
public class CompleteTaskRequest {

    /**
     * Boxed Integer, so an unset task type is omitted instead of being sent as 0.
     */
    @Expose
    @SerializedName("task_type")
    private Integer taskType;

    @Expose
    @SerializedName("notes")
    private String notes = "";

    /**
     * The JSON key is "parts", not the field name, so renaming the field keeps the key as long as
     * the annotation stays.
     */
    @Expose
    @SerializedName("parts")
    private String partsUsed = "";

    @Expose
    @SerializedName("cost")
    private String cost = "";

    /**
     * Starts null, unlike images, so no meter_readings key is written until a list is set.
     */
    @Expose
    @SerializedName("meter_readings")
    private List<MeterReading> meterReadings;

    @Expose
    @SerializedName("firstname")
    private String firstname;

    @Expose
    @SerializedName("lastname")
    private String lastname;

    @Expose
    @SerializedName("tasks_id")
    private String tasksId;

    @Expose
    @SerializedName("service_id")
    private String serviceId;

    @Expose
    @SerializedName("property_id")
    private String propertyId;

    @Expose
    @SerializedName("task_complete_date")
    private String taskCompleteDate;

    @Expose
    @SerializedName("hours")
    private String hoursEffort = "";

    /**
     * A primitive int, so priority 0 is sent whenever setPriority is not called.
     */
    @Expose
    @SerializedName("priority")
    private int priority;

    /**
     * Time spent goes out as two ints, hours and minutes; for example, 1 h 30 min is sent as
     * logged_hours 1 and logged_minutes 30.
     */
    @Expose
    @SerializedName("logged_hours")
    private int loggedHours;

    @Expose
    @SerializedName("logged_minutes")
    private int loggedMinutes;

    /**
     * Starts as an empty list, so a completion with no photos sends images as []. Calling
     * setImages(null) instead drops the key under Gson's defaults.
     */
    @Expose
    @SerializedName("images")
    private List<Image> images = new ArrayList<>();

    public Integer getTaskType() { return taskType; }
    public void setTaskType(Integer taskType) { this.taskType = taskType; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public String getPartsUsed() { return partsUsed; }
    public void setPartsUsed(String partsUsed) { this.partsUsed = partsUsed; }
    public String getCost() { return cost; }
    public void setCost(String cost) { this.cost = cost; }
    public List<MeterReading> getMeterReadings() { return meterReadings; }
    public void setMeterReadings(List<MeterReading> meterReadings) { this.meterReadings = meterReadings; }
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public String getTasksId() { return tasksId; }
    public void setTasksId(String tasksId) { this.tasksId = tasksId; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public String getPropertyId() { return propertyId; }
    public void setPropertyId(String propertyId) { this.propertyId = propertyId; }
    public String getTaskCompleteDate() { return taskCompleteDate; }
    public void setTaskCompleteDate(String taskCompleteDate) { this.taskCompleteDate = taskCompleteDate; }
    public String getHoursEffort() { return hoursEffort; }
    public void setHoursEffort(String hoursEffort) { this.hoursEffort = hoursEffort; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getLoggedHours() { return loggedHours; }
    public void setLoggedHours(int loggedHours) { this.loggedHours = loggedHours; }
    public int getLoggedMinutes() { return loggedMinutes; }
    public void setLoggedMinutes(int loggedMinutes) { this.loggedMinutes = loggedMinutes; }
    public List<Image> getImages() { return images; }
    public void setImages(List<Image> images) { this.images = images; }
}
