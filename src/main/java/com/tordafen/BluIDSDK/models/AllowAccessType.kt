package com.tordafen.BluIDSDK.models

// When hands-free access may run: always (also with the screen locked) or only while the app is in front
enum class AllowAccessType {
    /**
     * Lower-case names are what name() gives and valueOf expects.
     */
    always,
    foreground
}
