/*
 * A compound view that draws one smart-home device as an icon inside a circular background, with a
 * title, a status text and a loader. The drawables, colours and the active and in-progress flags
 * live in private fields. They are filled from XML attributes during construction or from the two
 * binding adapters, and every path ends in displaySmartDeviceInformation, which repaints all parts
 * from those fields. To show a pending change, call displayStateChangeProgress first, then
 * toggleDeviceActiveState once the outcome is known.
 */
package com.garlero.riseliving.ui.resident.automation.iotas.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.LayoutSmartHomeComponentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible

class SmartHomeComponent @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttributeSet: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttributeSet) {

    /**
     * Set once by initiateView. Every later access goes through ?., so nothing is drawn if it
     * stays null.
     */
    private var smartHomeBinding: LayoutSmartHomeComponentBinding? = null

    private var baseDrawable: Drawable? = null
    private var activeDrawable: Drawable? = null
    private var deviceStateActive: Boolean = false
    private var deviceStateChangeInProgress: Boolean = false
    /**
     * When false, setStroke is never called, so the circle keeps whatever stroke its background
     * already defines.
     */
    private var isCircleStrokeRequired: Boolean = true
    private var deviceStatus: String? = null
    private var smartHomeDeviceName: String? = null

    /**
     * These LTGRAY values never survive construction, because initStyle assigns all four colours
     * unconditionally.
     */
    private var baseColor = Color.LTGRAY
    private var baseStatusIconColor = Color.LTGRAY
    private var activeStatusIconColor = Color.LTGRAY
    private var activeStatusBgColor = Color.LTGRAY

    init {
        // Inflation must come first, since initStyle writes text into tvTitle and tvStatus and
        // resizes ivCircleBg.
        initiateView()
        initStyle(attributeSet, defStyleAttributeSet)
    }

    private fun initiateView() {
        smartHomeBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
            R.layout.layout_smart_home_component, this, true)
    }

    private fun initStyle(attrs: AttributeSet?, defStyleAttr: Int) {
        // The finally block recycles the TypedArray even if a read throws.
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartHomeComponent, defStyleAttr, 0)
        try {
            // Each value is read only when the attribute is present; otherwise the field keeps its
            // current default.
            if (typedArray.hasValue(4))
                baseDrawable = typedArray.getDrawable(4)
            if (typedArray.hasValue(1))
                activeDrawable = typedArray.getDrawable(1)
            if (typedArray.hasValue(8))
                deviceStateActive = typedArray.getBoolean(8, deviceStateActive)
            if (typedArray.hasValue(9))
                deviceStateChangeInProgress = typedArray.getBoolean(9, deviceStateChangeInProgress)
            if (typedArray.hasValue(6))
                isCircleStrokeRequired = typedArray.getBoolean(6, true)
            if (typedArray.hasValue(11)) {
                smartHomeDeviceName = typedArray.getString(11)
                // Only the text is set here. Whether the title is visible is decided later by
                // displaySmartDeviceInformation.
                smartHomeBinding?.tvTitle?.text = smartHomeDeviceName
            }
            if (typedArray.hasValue(10)) {
                deviceStatus = typedArray.getString(10)
                smartHomeBinding?.tvStatus?.text = deviceStatus
            }
            // Each colour starts from a resource default and is replaced only when its attribute
            // is given.
            baseColor = ContextCompat.getColor(context, R.color.smart_home_bg_normal_state)
            if (typedArray.hasValue(3)) {
                baseColor = typedArray.getColor(3, baseColor)
            }
            baseStatusIconColor = ContextCompat.getColor(context, R.color.smart_home_icon_normal_state)
            if (typedArray.hasValue(5)) {
                baseStatusIconColor = typedArray.getColor(5, baseStatusIconColor)
            }
            activeStatusIconColor = ContextCompat.getColor(context, R.color.smart_home_bg_normal_state)
            if (typedArray.hasValue(2)) {
                activeStatusIconColor = typedArray.getColor(2, activeStatusIconColor)
            }
            activeStatusBgColor = ContextCompat.getColor(context, R.color.smart_home_bg_normal_state)
            if (typedArray.hasValue(0)) {
                activeStatusBgColor = typedArray.getColor(0, activeStatusBgColor)
            }
            if (typedArray.hasValue(7)) {
                val circleSize: Int = typedArray.getDimensionPixelSize(7, context.resources.getDimensionPixelSize(R.dimen.dimen_70dp))
                // Width and height get the same pixel size, so the circle stays square. If
                // layoutParams is null, nothing is resized.
                smartHomeBinding?.ivCircleBg?.layoutParams?.let {
                    it.width = circleSize
                    it.height = circleSize
                }
            }
            // Runs once, after every field is settled, so the first paint uses the final values.
            displaySmartDeviceInformation()
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Shows the loader without repainting anything. The flag stays true until
     * toggleDeviceActiveState or a binding adapter clears it.
     */
    fun displayStateChangeProgress() {
        deviceStateChangeInProgress = true
        smartHomeBinding?.pbLoader?.visible()
    }

    /**
     * Hides the loader, stores the new state and repaints the icon, circle and texts.
     */
    fun toggleDeviceActiveState(activeStatus: Boolean) {
        deviceStateActive = activeStatus
        deviceStateChangeInProgress = false
        smartHomeBinding?.pbLoader?.gone()
        displaySmartDeviceInformation()
    }

    private fun displaySmartDeviceInformation() {
        smartHomeBinding?.pbLoader?.setVisible(deviceStateChangeInProgress)
        // SRC_IN keeps the icon's shape but fills it with the state colour, so the drawable's own
        // colours don't show.
        smartHomeBinding?.ivActionIcon?.setColorFilter(getCurrentStateColor(), PorterDuff.Mode.SRC_IN)
        smartHomeBinding?.ivActionIcon?.setImageDrawable(if (deviceStateActive) activeDrawable else baseDrawable)
        val circleDrawable: Drawable? = smartHomeBinding?.ivCircleBg?.background
        // Only a GradientDrawable background is recoloured. Any other background leaves this null,
        // and the calls below are skipped.
        val validDrawable: GradientDrawable? = if (circleDrawable is GradientDrawable)
            circleDrawable
        else
            null
        // mutate keeps the colour changes from reaching other views that share the same drawable
        // resource.
        validDrawable?.mutate()
        validDrawable?.setColor(if (deviceStateActive) activeStatusBgColor else baseColor)
        if (isCircleStrokeRequired)
            // Active: the stroke uses the active icon colour. Inactive: it uses baseColor, the
            // same as the fill, so the ring blends into the circle.
            validDrawable?.setStroke(context.resources.getDimensionPixelSize(R.dimen.dimen_3dp), if (deviceStateActive) activeStatusIconColor else baseColor)
        // A null or empty title or status hides its TextView.
        smartHomeBinding?.tvTitle?.setVisible(!smartHomeDeviceName.isNullOrEmpty())
        smartHomeBinding?.tvStatus?.setVisible(!deviceStatus.isNullOrEmpty())
    }

    fun getCurrentState(): Boolean {
        return deviceStateActive
    }

    /**
     * For example, with deviceStateActive true the active icon colour is returned; after
     * toggleDeviceActiveState(false) the base icon colour is.
     */
    private fun getCurrentStateColor(): Int {
        return if (deviceStateActive)
            activeStatusIconColor
        else
            baseStatusIconColor
    }

    companion object {

        /**
         * Takes all nine binding attributes and overwrites the component's state from them.
         */
        @JvmStatic
        @BindingAdapter(value = [
            "bind:sh_title",
            "bind:sh_statusText",
            "bind:sh_baseDrawable",
            "bind:sh_activeDrawable",
            "bind:sh_baseColor",
            "bind:sh_activeIconColor",
            "bind:sh_activeBgColor",
            "bind:sh_stateActive",
            "bind:sh_stateChangeInProgress"
        ])
        fun bindSmartHomeTitle(
            smartHomeComponent: SmartHomeComponent,
            sh_title: String?,
            sh_statusText: String?,
            sh_baseDrawable: Int?,
            sh_activeDrawable: Int?,
            sh_baseColor: Int?,
            sh_activeIconColor: Int?,
            sh_activeBgColor: Int?,
            sh_stateActive: Boolean?,
            sh_stateChangeInProgress: Boolean?
        ) {
            smartHomeComponent.apply {
                smartHomeDeviceName = sh_title
                deviceStatus = sh_statusText
                // A null resource id clears the drawable to null. A null colour id, in contrast,
                // keeps the previous colour.
                baseDrawable = sh_baseDrawable?.let { ContextCompat.getDrawable(context, it) }
                activeDrawable = sh_activeDrawable?.let { ContextCompat.getDrawable(context, it) }
                sh_baseColor?.let {
                    baseColor = ContextCompat.getColor(context, it)
                }
                sh_activeIconColor?.let {
                    activeStatusIconColor = ContextCompat.getColor(context, it)
                }
                sh_activeBgColor?.let {
                    activeStatusBgColor = ContextCompat.getColor(context, it)
                }
                // Null is treated as false, so a missing binding value leaves the device inactive
                // and hides the loader.
                deviceStateActive = (sh_stateActive == true)
                deviceStateChangeInProgress = (sh_stateChangeInProgress == true)
                // Visibility is computed from smartHomeDeviceName and deviceStatus, which are
                // already assigned above, so setting the texts afterwards is safe.
                displaySmartDeviceInformation()
                smartHomeBinding?.tvTitle?.text = sh_title
                smartHomeBinding?.tvStatus?.text = sh_statusText
            }
        }

        /**
         * Takes the three base attributes and is chosen over the nine-argument overload by
         * argument count.
         */
        @JvmStatic
        @BindingAdapter(value = [
            "bind:sh_baseDrawable",
            "bind:sh_baseColor",
            "bind:sh_baseIconColor"
        ])
        fun bindSmartHomeTitle(
            smartHomeComponent: SmartHomeComponent,
            sh_baseDrawable: Int?,
            sh_baseColor: Int?,
            sh_baseIconColor: Int?
        ) {
            // The nine-argument adapter has no parameter for the base icon colour, so it is stored
            // directly here.
            sh_baseIconColor?.let {
                smartHomeComponent.baseStatusIconColor = ContextCompat.getColor(smartHomeComponent.context, it)
            }
            // Passing nulls and false clears the title, status and active drawable and forces the
            // inactive, not-in-progress state.
            bindSmartHomeTitle(smartHomeComponent, null, null, sh_baseDrawable, null, sh_baseColor, null, null,
                false, false)
        }
    }
}
