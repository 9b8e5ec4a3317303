/*
 * Draws the image clipped to a circle centred in the view, with a radius of half the shorter side.
 */
package com.company.xiaojiuwo.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose picture is clipped to the largest circle that fits its bounds.
 */
class CircleImageView : AppCompatImageView {

    /**
     * Reused on every draw and reset first, so no path is allocated per frame.
     */
    private val path = Path()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // Example: a 100×60 view gives centre (50, 30) and radius 30, so the left and right strips
        // are cut off.
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW)
        // save and restore keep the clip from affecting whatever is drawn after the image.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
