/*
 * Plain holder that Gson reads and writes for one guest: first and last name, e-mail and phone
 * number, each under its JSON key, with a getter and a setter per field.
 */
package com.garlero.riseliving.models.resident.visitors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A guest entered by hand or in a bulk list: name and contacts.
 */
public class AddBulkGuestData {

    /**
     * Name keys are lower case with no underscore: "firstname" and "lastname".
     */
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Kept under the JSON key "phone_no", and the setter takes any string with no format check.
     */
    @SerializedName("phone_no")
    @Expose
    private String phoneNo;

    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhoneNo() { return phoneNo; }
    public void setPhoneNo(String phoneNo) { this.phoneNo = phoneNo; }
}
