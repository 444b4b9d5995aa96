package com.garlero.riseliving.ui.common.doorAccess

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The vertical list of the doors.
 */
class DoorAccessFragmentInitUiClosure(context: Context?) : LinearLayoutManager(context)
