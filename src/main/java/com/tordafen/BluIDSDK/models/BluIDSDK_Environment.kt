package com.tordafen.BluIDSDK.models

// The BluB0X cloud the SDK talks to
enum class BluIDSDK_Environment {
    /**
     * Adding a constant breaks every exhaustive Kotlin when over this enum.
     */
    PRODUCTION,
    QA
}
