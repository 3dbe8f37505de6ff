/*
 * Kotlin extensions and Java-callable wrappers for common View and TextView chores: visibility,
 * cursor drawables, ripple backgrounds, padding, strike-through, and HTML text with link styling.
 * Each helper acts only on the view it is given. The cursor helpers use the public API on Android
 * Q and newer, and on older versions they write a private TextView field by reflection.
 */
package ru.velnevan.utils

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.text.HtmlCompat
import java.lang.reflect.Field

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.visible() {
    this.visibility = View.VISIBLE
}

/**
 * The extension and this wrapper would compile to the same static gone(View) signature, so JvmName
 * gives the wrapper a distinct JVM name that Java calls as goneOf(view).
 */
@JvmName("goneOf")
fun gone(view: View) = view.gone()

@JvmName("visibleOf")
fun visible(view: View) = view.visible()

/**
 * Null and empty text both hide the view without touching its text, so the previous text stays set
 * while it is hidden.
 */
fun TextView.goneOrSetTextInqludeNull(text: String?) {
  if(text==null) {
    this.visibility = View.GONE
  } else {
    if (text.isEmpty()) {
      this.visibility = View.GONE
    } else {
      this.visibility = View.VISIBLE
      this.text = text
    }
  }

}

/**
 * Same rule as goneOrSetTextInqludeNull, for callers whose text is never null.
 */
fun TextView.goneOrSetText(text: String) {
  if (text.isEmpty()) {
    this.visibility = View.GONE
  } else {
    this.visibility = View.VISIBLE
    this.text = text
  }
}

infix fun View.goneIf(condition: Boolean) {
  // This is not a toggle: false always forces VISIBLE, so a view that was INVISIBLE becomes
  // visible.
  this.visibility = if (condition) View.GONE else View.VISIBLE
}

@JvmName("goneIfOf")
fun goneIf(view: View, condition: Boolean) = view.goneIf(condition)

infix fun View.invisibleIf(expr: Boolean) {
  // False always forces VISIBLE, even over a view that was GONE.
  this.visibility = if (expr) View.INVISIBLE else View.VISIBLE
}

@JvmName("invisibleIfOf")
fun invisibleIf(view: View, expr: Boolean) = view.invisibleIf(expr)
/**
 * Each check compares against exactly one state and reads only this view's own flag, not its
 * parents'.
 */
fun View.isGone(): Boolean {
  return this.visibility == View.GONE
}

fun View.isVisible(): Boolean {
  return this.visibility == View.VISIBLE
}

fun View.isInvisible(): Boolean {
  return this.visibility == View.INVISIBLE
}

/**
 * A null receiver does nothing. Before API 29 the resource id is written into a private TextView
 * field; any failure there is only logged through logE, and the cursor stays unchanged.
 */
fun TextView?.changeCursorDrawable(@DrawableRes drawableResId: Int) {
    if (this == null) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        this.setTextCursorDrawable(drawableResId)
    } else {
        try {
            val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            field.isAccessible = true
            field.set(this, drawableResId)
        } catch (ex: Exception) {
            logE(ex.stackTraceToString())
        }
    }
}

@JvmName("changeCursorDrawableOf")
fun changeCursorDrawable(editText: TextView?, drawable: Drawable) = editText.changeCursorDrawable(drawable)

/**
 * Same API split as the resource-id variant, but the fallback stores the Drawable itself in a
 * private field.
 */
fun TextView?.changeCursorDrawable(drawable: Drawable) {
    if (this == null) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        this.setTextCursorDrawable(drawable)
    } else {
        try {
            val editorField: Field = TextView::class.java.getDeclaredField("mCursorDrawable")
            editorField.isAccessible = true
            editorField.set(this, drawable)
        } catch (ex: Exception) {
            logE(ex.stackTraceToString())
        }
    }
}

fun View.addRipple() {
  this.apply {
    val outValue = TypedValue()
    // Passing true resolves references, so resourceId points at the theme's
    // selectableItemBackground drawable. Setting it replaces any existing background.
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
    setBackgroundResource(outValue.resourceId)
  }
}

@JvmName("addRippleOf")
fun addRipple(view: View) = view.addRipple()

fun View.setPaddingHorizontal(padding: Int) {
  // Left and right get the same value while top and bottom are kept. For example, 16 on padding
  // (4,8,4,8) gives (16,8,16,8).
  this.setPadding(padding, this.paddingTop, padding, this.paddingBottom)
}

fun View.setPaddingVertical(padding: Int) {
  this.setPadding(this.paddingLeft, padding, this.paddingRight, padding)
}

/**
 * Strikes the text through, as for an old price; false clears only the strike flag.
 */
fun TextView.setCrossLineEnabled(enabled: Boolean) {
  // A bitwise or sets only the strike bit, and an and with its inverse clears only that bit, so
  // other paint flags such as anti-aliasing survive.
  paintFlags = if (enabled) paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
  else paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
}

/**
 * Shows text given as HTML markup (bold, colours, links); null shows nothing. Links only react to
 * taps once the caller sets a LinkMovementMethod.
 */
fun TextView.setHtmlText(html: String?) {
  // Null is mapped to an empty string, so the view ends up with empty text rather than keeping the
  // old text.
  text = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}

@JvmName("setHtmlTextOf")
fun setHtmlText(textView: TextView, html: String?) = textView.setHtmlText(html)

/**
 * Keeps the links of the text but draws them without an underline.
 */
fun TextView.stripUnderlines() {
  // Copies the current text so its spans can be replaced. The copy is assigned back at the end, so
  // text set later will show underlines again.
  val spannable = SpannableString(text)
  spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { span ->
    val start = spannable.getSpanStart(span)
    val end = spannable.getSpanEnd(span)
    // Each URLSpan is swapped for an anonymous subclass with the same URL and range. Taps still
    // open the link, and underlining is turned off after the default link styling is applied. The
    // original span flags become SPAN_EXCLUSIVE_EXCLUSIVE.
    spannable.removeSpan(span)
    spannable.setSpan(object : URLSpan(span.url) {
      override fun updateDrawState(paint: TextPaint) {
        super.updateDrawState(paint)
        paint.isUnderlineText = false
      }
    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
  }
  text = spannable
}
