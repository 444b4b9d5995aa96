package com.garlero.riseliving.ui.resident.messages.participants

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * A chat screen; its content is not in the first commit. The push service checks whether it is in front and hands it the chat's pushes (processPushNotifications).
 */
class ParticipantActivity : BaseActivity()
