package com.garlero.riseliving.ui.resident.messages

import com.garlero.riseliving.ui.base.BaseFragment

/**
 * The resident's messages tab; its content is not in the first commit. A chat push reloads it (onContentLoadStart)
 * while it is the resident host's visible fragment.
 */
class MessagesFragment : BaseFragment()
