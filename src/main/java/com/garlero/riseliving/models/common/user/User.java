/*
 * A resident record read from JSON with an id and names; getUserDisplayName joins the names for
 * display.
 */
package com.garlero.riseliving.models.common.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user of the property as the server lists them (e.g. the residents of a unit).
 */
public class User {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }

    /**
     * The last name and its leading space are added only when the last name is non-null and
     * non-empty: firstname Unit with lastname Owner gives "Unit Owner", and with an empty or null
     * lastname it gives just Unit.
     */
    public String getUserDisplayName() {
        return firstname + (lastname == null || lastname.isEmpty() ? "" : " " + lastname);
    }
}
