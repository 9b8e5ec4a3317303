// Stand-in for per.wsj.library.AndRatingBar: a plain RatingBar whose rating changes reach the
// (bar, rating) callback given to setOnRatingChangeListener.
package per.wsj.library

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

class AndRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RatingBar(context, attrs) {

    fun setOnRatingChangeListener(listener: (AndRatingBar, Float) -> Unit) {
        onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ -> listener(this, rating) }
    }
}
