/*
 * A Drawable that fills a circle of the given colour inside its bounds and centres white text on
 * it, with the text size scaled to the circle. Instances are made only through
 * builder().buildRound, where null text becomes empty. Alpha applies to both paints, but a colour
 * filter applies only to the circle.
 */
package com.garlero.riseliving.utils

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * A round drawable of a colour with a short text (a user's initials) in its middle, for users without a picture.
 */
class TextDrawable private constructor(private val text: String, color: Int) : Drawable() {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = android.graphics.Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val r: Rect = bounds
        // Example: bounds of 100 x 80 give a radius of 40 and a text size of 32.
        val radius = minOf(r.width(), r.height()) / 2f
        canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, circlePaint)
        textPaint.textSize = radius * 0.8f
        // ascent is negative and descent positive, so subtracting half their sum lowers the
        // baseline until the glyphs are centred on the circle's centre.
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        circlePaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        circlePaint.colorFilter = colorFilter
    }

    /**
     * Translucent because the corners outside the circle stay transparent.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    class Builder {
        fun buildRound(text: String?, color: Int): Drawable = TextDrawable(text.orEmpty(), color)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
