/*
 * Gson reads one payment account from the server, and as a RealmObject it can also be stored
 * locally. The fields are private and have getters only, so their values come from deserialization
 * or Realm, not from app code.
 */
package com.garlero.riseliving.models.common.user;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A bank account the user pays from: "verified", "unverified" (micro-deposits to confirm) or "approval-pending",
 * with the Plaid verification fee the resident may still owe.
 */
public class BankAccount extends RealmObject {

    /**
     * This is the Realm primary key, so each stored account id is unique.
     */
    @PrimaryKey
    @SerializedName("_id")
    private String id;

    @SerializedName("status")
    private String status;

    @SerializedName("is_deleted")
    private Boolean isDeleted;

    @SerializedName("is_default_source")
    private Boolean isDefaultSource;

    @SerializedName("account_last_four_number")
    private String accountLastFourNumber;

    /**
     * A primitive double: if the key is missing it stays 0.0, so no fee and a zero fee look the
     * same.
     */
    @SerializedName("plaid_bank_verification_fee_amount")
    private double plaidBankVerificationFeeAmount;

    /**
     * The Boolean wrappers here stay null when the server leaves a key out, so callers must treat
     * null apart from false.
     */
    @SerializedName("apply_custom_plaid_bank_verification_fee")
    private Boolean applyCustomPlaidBankVerificationFee;

    @SerializedName("is_plaid_bank_verification_fee_paid")
    private Boolean isPlaidBankVerificationFeePaid;

    @SerializedName("processing_fee_bearer_for_plaid_verification")
    private String processingFeeBearerForPlaidVerification;

    public String getId() { return id; }
    public String getStatus() { return status; }
    public Boolean getIsDeleted() { return isDeleted; }
    public Boolean getIsDefaultSource() { return isDefaultSource; }
    public String getAccountLastFourNumber() { return accountLastFourNumber; }
    public double getPlaidBankVerificationFeeAmount() { return plaidBankVerificationFeeAmount; }
    public Boolean getApplyCustomPlaidBankVerificationFee() { return applyCustomPlaidBankVerificationFee; }
    public Boolean getIsPlaidBankVerificationFeePaid() { return isPlaidBankVerificationFeePaid; }
    public String getProcessingFeeBearerForPlaidVerification() { return processingFeeBearerForPlaidVerification; }
}
