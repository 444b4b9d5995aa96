/*
 * Callback that receives the start and end dates once the user confirms them.
 */
package com.garlero.riseliving.ui.common.events.listener

interface DateSelectListener {
    fun onClickConfirm(startDate: String, endDate: String)
}
