package com.garlero.riseliving.ui.resident.reservations.questions.model

import java.io.Serializable

/**
 * An amenity's own booking question with the resident's answer.
 */
class CustomQuestion : Serializable
