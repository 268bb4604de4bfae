/*
 * Measures every child with the parent's specs, and one flow routine both sizes the view and
 * places the children, so measure and layout break rows at the same points. Width always takes the
 * spec size. Height is the rows' total plus vertical padding, limited by the height spec, and
 * child margins are not applied.
 */
package com.kc.callshow.look.ui.ring

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/** Lays its children out left to right, starting a new row where one is full. */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /** Walks the measured children row by row, handing each its offset; returns the rows' height. */
    private fun flow(maxWidth: Int, place: (View, Int, Int) -> Unit): Int {
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // With maxWidth 300 and three children of 120, the third starts a second row at x 0; x
            // > 0 lets a child wider than the row still take a row of its own.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight
                rowHeight = 0
            }
            place(child, x, y)
            x += child.measuredWidth
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        return y + rowHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // A do-nothing placement, so this pass only yields the height.
        val height = flow(MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight) { _, _, _ -> }
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Uses the width from the actual bounds, with padding removed just as in onMeasure.
        flow(r - l - paddingLeft - paddingRight) { child, x, y ->
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
        }
    }
}
