/*
 * A translucent overlay with a line that sweeps from top to bottom every two seconds, plus a
 * centred text. The animator writes fraction and redraws on each frame, and onDraw turns fraction
 * into the line's height. The sweep runs only while the view and all its ancestors are visible,
 * and it stops when the view is detached.
 */
package com.kc.callshow.look.ui.translation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The scanning overlay shown while a picture is translated: a line sweeping down, with a text.
 */
class YSAutoScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var text = ""
    private var fraction = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 2000
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            fraction = it.animatedValue as Float
            invalidate()
        }
    }

    fun setText(text: String) {
        this.text = text
        invalidate()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // isShown also needs every ancestor to be visible, so a visible view inside a hidden
        // parent stays still.
        if (visibility == VISIBLE && isShown) animator.start() else animator.cancel()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.parseColor("#66000000"))
        paint.color = Color.parseColor("#FF4A6E")
        val y = height * fraction
        canvas.drawLine(0f, y, width.toFloat(), y, paint)
        paint.color = Color.WHITE
        // Empty text falls back to the fixed default label.
        canvas.drawText(text.ifEmpty { "正在翻译..." }, width / 2f, height / 2f, paint)
    }
}
