package com.garlero.riseliving.ui.staff.messages

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * The staff's messages; its content is not in the first commit. The push service lets chat pushes through do-not-disturb while it is in front.
 */
class MessagesActivity : BaseActivity()
