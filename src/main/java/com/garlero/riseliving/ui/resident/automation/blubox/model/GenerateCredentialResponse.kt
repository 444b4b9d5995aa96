package com.garlero.riseliving.ui.resident.automation.blubox.model

/* The app server's answer when it has the BluB0X mobile credential generated */
class GenerateCredentialResponse
