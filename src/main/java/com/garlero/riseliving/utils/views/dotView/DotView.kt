/*
 * Measures and draws one dot per page, each in a cell four radii wide, and centres the row in
 * whatever width the view gets. setNoOfPages changes the size, so it asks for a new layout as well
 * as a redraw; onPageChange only redraws.
 */
package com.garlero.riseliving.utils.views.dotView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A row of dots, one per page, the current page's dot filled. */
class DotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 4 dp, so each cell is 16 dp wide and the view asks for a height of 16 dp.
     */
    private val radius = 4 * resources.displayMetrics.density
    private var noOfPages = 0
    private var currentPage = 0

    fun setNoOfPages(pages: Int) {
        noOfPages = pages
        requestLayout()
        invalidate()
    }

    fun onPageChange(page: Int) {
        currentPage = page
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize lets an exact or smaller size from the parent win over this request.
        setMeasuredDimension(resolveSize((noOfPages * radius * 4).toInt(), widthMeasureSpec), resolveSize((radius * 4).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example with radius 4, 3 pages and width 100: the row is 48 wide, so start is 26 + 8 =
        // 34 and the centres are at 34, 50 and 66.
        val start = (width - noOfPages * radius * 4) / 2 + radius * 2
        for (page in 0 until noOfPages) {
            // A currentPage outside 0 until noOfPages leaves every dot grey.
            paint.color = if (page == currentPage) Color.WHITE else Color.GRAY
            canvas.drawCircle(start + page * radius * 4, height / 2f, radius, paint)
        }
    }
}
