package com.telmetia.accesshub.models;

/**
 * The account created in the access hub.
 */
public class CreateAccountResponse {
}
