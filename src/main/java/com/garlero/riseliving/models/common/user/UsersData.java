package com.garlero.riseliving.models.common.user;

import com.google.gson.annotations.SerializedName;

import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxUser;

import com.garlero.riseliving.models.common.ServiceCategoryData;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The logged-in user as the server describes them, stored in the local database.
 */
public class UsersData extends RealmObject {

    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("dallanex_user")
    private DallanexUser dallanexUser;

    @SerializedName("blubox_user")
    private BluBoxUser bluBoxUser;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public BluBoxUser getBluBoxUser() { return bluBoxUser; }
    public void setBluBoxUser(BluBoxUser bluBoxUser) { this.bluBoxUser = bluBoxUser; }

    public DallanexUser getDallanexUser() { return dallanexUser; }
    public void setDallanexUser(DallanexUser dallanexUser) { this.dallanexUser = dallanexUser; }

    /**
     * The user's Dallanex (Kastle) account details.
     */
    public static class DallanexUser extends RealmObject {
        @SerializedName("country_code")
        private String countryCode;

        public String getCountryCode() { return countryCode; }
        public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    }

    // Notifications (issue 16)
    @SerializedName("service_category_data")
    private RealmList<ServiceCategoryData> serviceCategoryDataList;

    public RealmList<ServiceCategoryData> getServiceCategoryDataList() { return serviceCategoryDataList; }
    public void setServiceCategoryDataList(RealmList<ServiceCategoryData> serviceCategoryDataList) { this.serviceCategoryDataList = serviceCategoryDataList; }
}
