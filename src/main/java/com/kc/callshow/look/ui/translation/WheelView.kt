/*
 * Draws TranslationBean entries as rows stacked around a middle band marked by two lines. setItems
 * installs the list, touch events turn drags and taps into a target index, and select is the
 * single place that clamps it, redraws and tells the listener the index and the entry's content.
 */
package com.kc.callshow.look.ui.translation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A picker wheel over a list whose first and last entries are blank padding. The selected entry
 * sits in the middle; dragging moves it a row at a time and a tap on a row picks that row.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnWheelViewListener {
        fun onSelected(selectedIndex: Int, item: String?)
    }

    private var items: List<TranslationBean> = emptyList()
    private var selectedIndex = 1
    private var listener: OnWheelViewListener? = null
    private var downY = 0f
    private var moved = false
    private val itemHeight = 40 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }

    fun setItems(list: List<TranslationBean>) {
        items = list
        // Starts on entry 1, or on 0 for a list of one entry or none; the listener is not told.
        selectedIndex = 1.coerceAtMost(list.size - 1).coerceAtLeast(0)
        invalidate()
    }

    fun setOnWheelViewListener(l: OnWheelViewListener) {
        listener = l
    }

    private fun select(index: Int) {
        // The allowed range is 1 through size minus 2: with five entries, a target of 7 lands on 3
        // and a target of 0 lands on 1. The listener fires only when the index actually changes.
        val i = index.coerceIn(1.coerceAtMost(items.size - 1), (items.size - 2).coerceAtLeast(0))
        if (i != selectedIndex) {
            selectedIndex = i
            invalidate()
            listener?.onSelected(i, items.getOrNull(i)?.content)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                // An upward drag gives positive rows and moves to later entries. toInt truncates,
                // so with 80-pixel rows a 170-pixel drag steps 2, and because downY shifts by 160
                // the leftover 10 pixels count toward the next step.
                val rows = ((downY - event.y) / itemHeight).toInt()
                if (rows != 0) {
                    moved = true
                    downY -= rows * itemHeight
                    select(selectedIndex + rows)
                }
            }
            MotionEvent.ACTION_UP -> if (!moved) {
                // floorDiv counts rows from the middle row's top and rounds down, so taps just
                // above it give -1. With height 400 and 80-pixel rows the middle starts at 160,
                // and a tap at 100 gives floorDiv(-60, 80) = -1, where truncation would give 0.
                val offset = Math.floorDiv((event.y - (height - itemHeight) / 2).toInt(), itemHeight.toInt())
                select(selectedIndex + offset)
            }
        }
        // Returning true claims the gesture, so move and up events keep arriving after down.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val centerTop = (height - itemHeight) / 2
        for (i in items.indices) {
            val top = centerTop + (i - selectedIndex) * itemHeight
            // Rows are placed relative to the selection, and any row lying wholly outside the view
            // is skipped.
            if (top + itemHeight < 0 || top > height) continue
            paint.color = if (i == selectedIndex) Color.parseColor("#333333") else Color.parseColor("#BCBCBE")
            // Subtracting half of ascent plus descent centres the text vertically within its row.
            canvas.drawText(items[i].content, width / 2f, top + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2, paint)
        }
        paint.color = Color.parseColor("#FF4A6E")
        canvas.drawLine(0f, centerTop, width.toFloat(), centerTop, paint)
        canvas.drawLine(0f, centerTop + itemHeight, width.toFloat(), centerTop + itemHeight, paint)
    }
}
