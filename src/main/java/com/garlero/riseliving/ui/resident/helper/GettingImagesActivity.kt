package com.garlero.riseliving.ui.resident.helper

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * The activity form of [GettingImagesWithFragment]; its name tags the attachment bottom sheet.
 */
abstract class GettingImagesActivity : BaseActivity()
