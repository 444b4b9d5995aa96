package com.garlero.riseliving.ui.common.messages.chatConversation.views

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * A chat's conversation; its content is not in the first commit. The push service refreshes it through the event bus while it is in front.
 */
class ChatActivity : BaseActivity()
