/*
 * Draws a rule-of-thirds overlay: two horizontal and two vertical white lines, 1 px wide, that
 * split the view into a 3×3 grid. Every constructor calls initView, so paint is set before onDraw
 * uses it.
 */
package com.kc.callshow.look.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.kc.callshow.look.R

class GridView : View {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    var paint: Paint? = null

    private fun initView(context: Context) {
        paint = Paint()
        paint?.isAntiAlias = true
        paint?.style = Paint.Style.STROKE
        paint?.strokeWidth = 1f
        paint?.color = context.resources.getColor(R.color.white)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // 在三分之一和三分之二处各画一条横线和竖线
        // 1 / 3f is float division; 1 / 3 would be integer 0 and draw every line at the edge.
        var start = 1 / 3f

        // Two passes, with start at 1/3 and then 2/3: on a 300×300 view the lines fall at 100 and
        // 200 on each axis.
        for (i in 0..1){
            canvas?.drawLine(0f,height*start,width*1f,height*start,paint!!)
            canvas?.drawLine(width*start,0f,width*start,height*1f,paint!!)

            start += 1/3f
        }

    }
}
