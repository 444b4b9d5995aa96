/*
 * Builds and shows a modal alert with a title, an optional message and two text buttons, styled
 * from resource ids and colors. The nested Builder collects settings through chained setters that
 * start from default button colors, divider color and cancel flags, and build() passes them to the
 * private constructor. The constructor's init step inflates the layout, sizes the window and binds
 * every view at once, so nothing can be changed after build(). show() stores the listener and
 * opens the dialog, and either button dismisses the dialog before calling that listener.
 */
package com.garlero.riseliving.ui.common.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import org.jetbrains.anko.setBackgroundColorResource
import android.widget.TextView

/**
 * Only the Builder can create this class. backgroundColor arrives as a resolved color int, while
 * positiveButtonColor, negativeButtonColor and dividerColor are still color resource ids.
 */
class ActionAlertDialog private constructor(

    val context: Context,
    val title: String?,
    val message: String?,
    val positiveButton: String?,
    val negativeButton: String?,
    val backgroundColor: Int?,
    val titleTextStyle: Int?,
    val buttonTextStyle: Int?,
    val positiveButtonColor: Int,
    val negativeButtonColor: Int,
    val dividerColor: Int,
    val cancelable: Boolean,
    val cancelableTouchOutSide: Boolean
) {
    private var dialog: Dialog? = null
    /**
     * Set by show() instead of the constructor; the click handlers read it when a button is
     * clicked, so the listener from the latest show() call is the one notified.
     */
    private var onActionClickListener: OnActionClickListener? = null

    init {
        setUpDialog()
    }

    private fun setUpDialog() {
        dialog = Dialog(context, R.style.DarkAlertDialog)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        // If the inflater cast fails, dialogLayout is null, no content view is set and initViews
        // finds no views, but the cancel flags below are still applied.
        val dialogLayout = inflater?.inflate(R.layout.custom_action_dialog, null)

        if (dialogLayout != null) {
            dialog?.setContentView(dialogLayout)
            // If the dialog has no window, the method returns here, so neither the cancel flags
            // nor the views are set up.
            val window = dialog?.window ?: return
            val windowLayoutParams = window.attributes
            // Only the width is forced to the fixed dimension; the height stays whatever the
            // window attributes already hold.
            windowLayoutParams.width = context.resources.getDimensionPixelSize(R.dimen.dimen_300dp)
            window.attributes = windowLayoutParams
        }

        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelableTouchOutSide)
        initViews(dialogLayout)
    }

    private fun initViews(dialogLayout: View?) {
        val tvTitle = dialogLayout?.findViewById<View>(R.id.tvTitle) as? TextView
        val tvMessage = dialogLayout?.findViewById<View>(R.id.tvMessage) as? TextView
        val tvCancel = dialogLayout?.findViewById<View>(R.id.tvCancel) as? TextView
        val tvAction = dialogLayout?.findViewById<View>(R.id.tvAction) as? TextView

        tvTitle?.text = title
        tvMessage?.text = message
        tvCancel?.text = negativeButton
        tvAction?.text = positiveButton

        // ContextCompat.getColor expects resource ids here, so a raw color int passed to
        // setActionBtnColor or setCancelBtnColor would not resolve.
        tvAction?.setTextColor(ContextCompat.getColor(context, positiveButtonColor))
        tvCancel?.setTextColor(ContextCompat.getColor(context, negativeButtonColor))

        // The message view is hidden for a null or empty message, but the title view stays visible
        // even when the title is null.
        if (message.isNullOrEmpty()) tvMessage?.gone()
        // Text appearances are applied after the button colors, so a style that defines a text
        // color replaces the colors set just above.
        titleTextStyle?.let { tvTitle?.setTextAppearance(it) }
        buttonTextStyle?.let {
            tvCancel?.setTextAppearance(it)
            tvAction?.setTextAppearance(it)
        }
        // The Builder has already turned this into a color int, so it goes straight to the card
        // without another lookup.
        backgroundColor?.let {
            val paymentDialog = dialogLayout?.findViewById<View>(R.id.cvSigning) as? CardView
            paymentDialog?.setCardBackgroundColor(it)
        }

        val divider = dialogLayout?.findViewById<View>(R.id.divider)
        val actionDivider = dialogLayout?.findViewById<View>(R.id.actionDivider)
        divider?.setBackgroundColorResource(dividerColor)
        actionDivider?.setBackgroundColorResource(dividerColor)

        // The dialog is dismissed before the callback runs. Closing it with back or an outside
        // touch does not call onCancelClick, because only this button does.
        tvCancel?.setOnClickListener {
            dialog?.dismiss()
            onActionClickListener?.onCancelClick()
        }

        tvAction?.setOnClickListener {
            dialog?.dismiss()
            onActionClickListener?.onActionClick()
        }
    }

    /**
     * With the default null listener, both buttons still close the dialog but notify nothing.
     */
    fun show(onActionClickListener: OnActionClickListener? = null) {
        this.onActionClickListener = onActionClickListener
        dialog?.show()
    }

    class Builder(val context: Context) {

        private var title: String? = null
        private var message: String? = null
        private var positiveButton: String? = null
        private var negativeButton: String? = null
        private var backgroundColor: Int? = null
        private var titleTextStyle: Int? = null
        private var buttonTextStyle: Int? = null
        /**
         * These defaults are color resource ids, resolved later in initViews or by
         * setBackgroundColorResource.
         */
        private var positiveButtonColor: Int = R.color.red
        private var negativeButtonColor: Int = R.color.blueTheme
        private var dividerColor: Int = R.color.grayDivider
        private var isCancelable: Boolean = true
        private var isCancelableTouchOutSide: Boolean = true


        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        /**
         * Each Int overload looks up the string at once through the builder's context, and the
         * String overloads accept null.
         */
        fun setTitle(titleResId: Int): Builder {
            this.title = context.resources.getString(titleResId)
            return this
        }

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setMessage(messageResId: Int): Builder {
            this.message = context.resources.getString(messageResId)
            return this
        }

        fun setActionBtnLabel(positiveButton: String?): Builder {
            this.positiveButton = positiveButton
            return this
        }

        fun setActionBtnLabel(actionBtnLabelResId: Int): Builder {
            this.positiveButton = context.resources.getString(actionBtnLabelResId)
            return this
        }

        fun setCancelBtnLabel(negativeButton: String?): Builder {
            this.negativeButton = negativeButton
            return this
        }

        fun setCancelBtnLabel(cancelBtnLabelResId: Int): Builder {
            this.negativeButton = context.resources.getString(cancelBtnLabelResId)
            return this
        }

        fun setButtonTextStyle(styleResId: Int): Builder {
            this.buttonTextStyle = styleResId
            return this
        }

        fun setTitleTextStyle(styleResId: Int): Builder {
            this.titleTextStyle = styleResId
            return this
        }

        /**
         * This color is resolved right away, unlike the button and divider colors, which stay
         * resource ids until the views are bound.
         */
        fun setBackgroundColor(colorResId: Int): Builder {
            this.backgroundColor = ContextCompat.getColor(context, colorResId)
            return this
        }

        // Kept as a resource id; the dividers apply it with setBackgroundColorResource
        fun setDividerColor(colorResId: Int): Builder {
            this.dividerColor = colorResId
            return this
        }

        fun setActionBtnColor(actionBtnColorResId: Int): Builder {
            this.positiveButtonColor = actionBtnColorResId
            return this
        }

        fun setCancelBtnColor(cancelBtnColorResId: Int): Builder {
            this.negativeButtonColor = cancelBtnColorResId
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder {
            this.isCancelable = isCancelable
            return this
        }

        fun setCancelableTouchOutSide(isCancelableTouchOutSide: Boolean): Builder {
            this.isCancelableTouchOutSide = isCancelableTouchOutSide
            return this
        }

        fun build(): ActionAlertDialog {
            return ActionAlertDialog(
                context, title, message, positiveButton, negativeButton,
                backgroundColor, titleTextStyle, buttonTextStyle,
                positiveButtonColor, negativeButtonColor, dividerColor, isCancelable,
                isCancelableTouchOutSide
            )
        }
    }

    interface OnActionClickListener {
        fun onActionClick()

        /**
         * The empty default means implementers only have to handle the action button.
         */
        fun onCancelClick() {}
    }
}
