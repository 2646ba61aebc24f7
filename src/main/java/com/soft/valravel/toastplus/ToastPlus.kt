/*
 * Shows a text message as a toast with a white label on a translucent black rounded background, in
 * place of the platform's default look, at the gravity the caller gives. show returns at once for
 * a null or empty message. Otherwise it builds the label and the toast inside one Runnable. It
 * runs that Runnable directly on the main thread, or posts it to a handler bound to the main
 * looper from any other thread.
 */
package com.soft.valravel.toastplus

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/**
 * A toast with its own rounded dark look, shown at the given gravity. flag asks for the long
 * duration. It may be called from any thread; the toast is shown on the main looper.
 */
class ToastPlus {

    companion object {
        private val handler = Handler(Looper.getMainLooper())

        fun show(cxt: Context, msg: String?, gravity: Int = Gravity.CENTER, flag: Boolean = false) {
            if (msg.isNullOrEmpty()) {
                return
            }
            // The given context is used only when applicationContext is null.
            val context = cxt.applicationContext ?: cxt
            val action = Runnable {
                val density = context.resources.displayMetrics.density
                val textView = TextView(context)
                textView.text = msg
                textView.setTextColor(Color.WHITE)
                textView.textSize = 14f
                // Padding is given in dp and scaled by density: at density 2.0, 16 and 10 become
                // 32 and 20 pixels.
                val padH = (16 * density).toInt()
                val padV = (10 * density).toInt()
                textView.setPadding(padH, padV, padH, padV)
                textView.background = GradientDrawable().apply {
                    setColor(Color.parseColor("#CC000000"))
                    cornerRadius = 8 * density
                }
                val toast = Toast(context)
                @Suppress("DEPRECATION")
                toast.view = textView
                toast.duration = if (flag) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
                toast.setGravity(gravity, 0, 0)
                toast.show()
            }
            // On the main thread the toast is built and shown before show returns. From any other
            // thread it is queued on the main looper, because a Toast needs a looper thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run()
            } else {
                handler.post(action)
            }
        }
    }
}
