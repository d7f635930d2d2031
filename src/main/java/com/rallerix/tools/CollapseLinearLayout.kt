/*
 * A LinearLayout that shows and hides itself with the platform fade animations. Fading in makes
 * the layout visible before the animation starts, while fading out hides it only after the
 * animation ends. animateVisibility picks one of the two from a boolean.
 */
package com.rallerix.tools

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

class CollapseLinearLayout(
    context: Context,
    attributeSet: AttributeSet?,
) :
    LinearLayout(context, attributeSet) {

    fun fadeOut() {
        val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            // Hiding waits for the end of the fade so the view stays drawn while it fades out.
            override fun onAnimationEnd(animation: Animation) {
                setVisible(false)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        this.startAnimation(animation)
    }

    fun fadeIn() {
        // Visibility is set before starting the animation, since a GONE view is not drawn and the
        // fade would not be seen.
        setVisible(true)
        this.startAnimation(
            AnimationUtils.loadAnimation(
                context, android.R.anim.fade_in
            )
        )
    }

    fun animateVisibility(isVisible: Boolean) {
        if (isVisible) fadeIn() else fadeOut()
    }

    /**
     * False maps to GONE rather than INVISIBLE, so the hidden layout takes no space in its parent.
     */
    fun setVisible(ifVisible: Boolean) {
        this.visibility = if (ifVisible) View.VISIBLE else View.GONE
    }
}
