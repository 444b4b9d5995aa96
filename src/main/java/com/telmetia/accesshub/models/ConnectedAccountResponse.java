package com.telmetia.accesshub.models;

/**
 * The account connected to an integration.
 */
public class ConnectedAccountResponse {
}
