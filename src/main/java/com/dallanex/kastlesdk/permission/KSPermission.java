/*
 * Describes one runtime permission: its permission string, current grant status, and the texts
 * shown to the user for disclosure, rationale and description, plus flags for mandatory and
 * app-settings handling. Equality and hashing rest on the permission string alone, so instances
 * can be kept in hash sets or used as map keys per permission.
 */
package com.dallanex.kastlesdk.permission;

public class KSPermission {

  private  boolean isAppSettingsPermission;

  public boolean isMandatoryPermission() {
    return isMandatoryPermission;
  }

  public void setMandatoryPermission(boolean mandatoryPermission) {
    isMandatoryPermission = mandatoryPermission;
  }

  /**
   * Permission value like Manifest.permission.ACCESS_FINE_LOCATION.
   */
  private String permission;

  /**
   * Store the current status of permission like : PackageManager.PERMISSION_GRANTED.
   */
  private int status;

  private String disclosureMessage;
  private  String rationalMessage;
  /**
   * Description for permission to help user decide whether or not grant the permission.
   */
  private String description;
  private boolean isMandatoryPermission;

  public String getPermission() {
    return permission;
  }

  public void setPermission(String permission) {
    this.permission = permission;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isAppSettingsPermission() {
    return isAppSettingsPermission;
  }

  public void setIsAppSettingsPermission(boolean appSettingsPermission) {
    isAppSettingsPermission = appSettingsPermission;
  }

  /**
   * Disclosure message for permission check.
   */
  public String getDisclosureMessage() {
    return disclosureMessage;
  }

  public void setDisclosureMessage(String disclosureMessage) {
    this.disclosureMessage = disclosureMessage;
  }

  public String getRationalMessage() {
    return rationalMessage;
  }

  public void setRationalMessage(String rationalMessage) {
    this.rationalMessage = rationalMessage;
  }

  @Override
  public int hashCode() {

    // Instances sharing a non-null permission string get the same hash, as equals needs; a null
    // permission falls back to the identity hash.
    if (permission != null) {
      return  permission.hashCode();
    }

    return super.hashCode();
  }

  @Override
  public boolean equals(Object obj) {

    if (obj instanceof KSPermission) {
      KSPermission kspermission = (KSPermission) obj;
      // Only the permission string is compared. Status, messages and flags are ignored, so an
      // entry with a stale status still matches a fresh one for the same permission.
      if (kspermission.permission != null) {
        return  kspermission.permission.equals(this.permission);
      }
    }
    return false;
  }
}
