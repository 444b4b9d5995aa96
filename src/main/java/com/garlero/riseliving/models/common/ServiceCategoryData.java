package com.garlero.riseliving.models.common;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A feature (service category) the user's property offers, found by its slug ("mob_access_key" ...).
 */
public class ServiceCategoryData extends RealmObject {

    @PrimaryKey
    @SerializedName("id")
    private String id;
    @SerializedName("slug")
    private String slug;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSlug() { return slug; }
    public void setSlug(String slug) { this.slug = slug; }
}
