/*
 * Holds the result of a user registration: first and last name and a profile image URL, which can
 * only be set, and a success message, which is the one field with a getter.
 */
package com.dallanex.kastlesdk.services.api.model.response;

/**
 * The registered user as the app sees it.
 */
public class KSRegisterUserData {

    private String firstName;

    private String lastName;

    private String profileImageUrl;

    /**
     * Null until setSuccessMessage is called; getSuccessMessage returns exactly what was stored.
     */
    private String successMessage;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
