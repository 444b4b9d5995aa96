/*
 * Kotlin helpers used by the screens: view visibility, inflating layouts, the keyboard, text and
 * tab listeners, dialogs, margins and weights, copying a picked document into the cache, and
 * clickable links. Several helpers exist both as extensions and as top-level functions. Where the
 * two compile to the same JVM signature, @JvmName gives one of them a distinct name so both can be
 * called from Java.
 */
package com.garlero.riseliving

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.File

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * False gives GONE, which frees the view's space, and not INVISIBLE.
 */
fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * This getter and the function below would both compile to isVisible(View), so the getter is
 * renamed.
 */
val View.isVisible: Boolean
    @JvmName("isVisibleProperty") get() = visibility == View.VISIBLE

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * The same property-and-function pair as isVisible, renamed for the same reason.
 */
val View.isGone: Boolean
    @JvmName("isGoneProperty") get() = visibility == View.GONE

fun View.isGone(): Boolean = visibility == View.GONE

/**
 * With the default false, the parent only supplies layout params; the returned view is the
 * inflated one and is not yet added to the parent.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

fun isNullOrEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

fun Context.hideKeyboard(view: View?) {
    // If the service is missing or of another type, the safe cast gives null and nothing happens;
    // a null view gives a null token.
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
}

/**
 * The Context.hideKeyboard extension also compiles to hideKeyboard(Context, View), so this
 * function needs another JVM name.
 */
@JvmName("hideKeyboardOf")
fun hideKeyboard(context: Context?, view: View?) {
    context?.hideKeyboard(view)
}

fun EditText.onTextChanged(onTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Null text reaches the lambda as "", so the callback never receives null.
            onTextChanged(s?.toString() ?: "")
        }

        override fun afterTextChanged(s: Editable?) {}
    })
}

fun dismissDialog(dialog: Dialog?) {
    // Dismisses only when the dialog is non-null and showing, so repeated calls are harmless.
    if (dialog?.isShowing == true) dialog.dismiss()
}

/**
 * Renamed because the extension's JVM form, dismissDialog(Dialog), matches the top-level function.
 */
@JvmName("dismissThisDialog")
fun Dialog.dismissDialog() {
    dismissDialog(this)
}

/**
 * Sets the margins given; a null margin stays as it is.
 */
fun View.setMargins(left: Int?, top: Int?, right: Int?, bottom: Int?) {
    // Views whose params are not margin params are left unchanged. For example, setMargins(16,
    // null, null, null) changes only the left margin.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left ?: params.leftMargin, top ?: params.topMargin, right ?: params.rightMargin, bottom ?: params.bottomMargin)
    // Setting the params again is what makes the view take the new margins.
    layoutParams = params
}

fun TabLayout.addOnTabSelectedListener(onTabSelected: (TabLayout.Tab) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        // Only selection is forwarded; unselect and reselect are ignored.
        override fun onTabSelected(tab: TabLayout.Tab) = onTabSelected(tab)
        override fun onTabUnselected(tab: TabLayout.Tab) {}
        override fun onTabReselected(tab: TabLayout.Tab) {}
    })
}

fun TabLayout.addOnTabUnSelectedListener(onTabUnselected: (TabLayout.Tab) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {}
        override fun onTabUnselected(tab: TabLayout.Tab) = onTabUnselected(tab)
        override fun onTabReselected(tab: TabLayout.Tab) {}
    })
}

/**
 * Copies the document at the URI into the cache and returns the copy.
 */
fun createPdfFile(uri: Uri, context: Context): File {
    // Uri.lastPathSegment is decoded, so a segment such as "primary:Download/a.pdf" gives "a.pdf".
    // An empty or missing name falls back to "document.pdf".
    val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotEmpty() } ?: "document.pdf"
    // A copy with the same name replaces the earlier one in the cache directory.
    val file = File(context.cacheDir, name)
    // No scheme or "file" reads the path directly; every other scheme goes through the content
    // resolver. A null stream returns the File without writing to it.
    val input = if (uri.scheme == null || uri.scheme == "file") File(uri.path ?: "").inputStream()
    else context.contentResolver.openInputStream(uri) ?: return file
    // use closes both streams even if the copy throws.
    input.use { source -> file.outputStream().use { source.copyTo(it) } }
    return file
}

/**
 * Makes the links of the text clickable, each click handing its URL to [onClicked].
 */
fun TextView.handleUrlClicks(onClicked: ((String) -> Unit)? = null) {
    // Plain text has no URL spans, so the method returns without changes.
    val spanned = text as? Spanned ?: return
    val builder = SpannableStringBuilder(spanned)
    for (span in builder.getSpans(0, builder.length, URLSpan::class.java)) {
        val start = builder.getSpanStart(span)
        val end = builder.getSpanEnd(span)
        val flags = builder.getSpanFlags(span)
        // The URL span is removed before the clickable span is set over the same range with the
        // same flags, so only the callback handles the tap. It still receives the removed span's
        // url.
        builder.removeSpan(span)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClicked?.invoke(span.url)
            }
        }, start, end, flags)
    }
    text = builder
    // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans.
    movementMethod = LinkMovementMethod.getInstance()
}

fun Button.highLight(context: Context, isHighLighted: Boolean) {
    isSelected = isHighLighted
    // Not highlighted gives half opacity; highlighted restores full opacity.
    alpha = if (isHighLighted) 1f else 0.5f
}

fun <T : Any> Observable<T>.onNext(onNext: (T) -> Unit): Disposable = subscribe(onNext)

fun View.setBackgroundDrawable(@DrawableRes drawableRes: Int) {
    setBackgroundResource(drawableRes)
}

/**
 * Enabled, clickable and opacity change together, so a disabled view is also dimmed to half.
 */
fun setButtonClickableState(view: View, isClickable: Boolean) {
    view.isEnabled = isClickable
    view.isClickable = isClickable
    view.alpha = if (isClickable) 1f else 0.5f
}

fun ImageView.setImageDrawable(@DrawableRes drawableRes: Int) {
    setImageResource(drawableRes)
}

fun TextView.setWeight(weight: Float) {
    // Only a child of a LinearLayout has a weight; any other view is left as it is.
    val params = layoutParams as? LinearLayout.LayoutParams ?: return
    params.weight = weight
    layoutParams = params
}

/**
 * The pin code in groups of [groupSize] digits ("1234", 2 -> ["12", "34"]).
 */
fun splitPincode(pinCode: String, groupSize: Int): List<String> = pinCode.chunked(groupSize)

fun TextView.textColor(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

// Door access
@JvmName("goneView")
fun gone(view: View) = view.gone()

/**
 * The extension View.visible() also compiles to visible(View), so this one is renamed; the same
 * applies to gone and setVisible above and below.
 */
@JvmName("visibleView")
fun visible(view: View) = view.visible()

@JvmName("setVisibleView")
fun setVisible(view: View, isVisible: Boolean) = view.setVisible(isVisible)

// Rent payments
/** Marks a choice button as the chosen one (accent background) or not. */
fun View.highLight(context: Context, highlight: Boolean) {
    // Buttons still resolve to Button.highLight, the more specific receiver; other views get a
    // background color instead of a change in opacity.
    setBackgroundColor(ContextCompat.getColor(context, if (highlight) R.color.blueTheme else R.color.searchViewBackground))
}

// Work orders: the non-extension forms the payment report calls
fun gone(vararg views: View) = views.forEach { it.gone() }

/**
 * Each view given is made visible; an empty call does nothing.
 */
fun visible(vararg views: View) = views.forEach { it.visible() }
