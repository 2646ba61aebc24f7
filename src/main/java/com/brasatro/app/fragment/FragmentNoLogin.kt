/*
 * Shows a screen for users who are not logged in: it inflates a fixed layout and makes two images
 * start the login activity. oldInstance returns one fragment shared through the companion, created
 * on the first call under a class lock.
 */
package com.brasatro.app.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brasatro.app.R
import com.brasatro.app.ui.LoginActivity

class FragmentNoLogin: Fragment() {
    companion object {
        private var sHome: FragmentNoLogin? = null

        // 返回实例
        fun oldInstance(): FragmentNoLogin {
            if (sHome == null) {
                synchronized(FragmentNoLogin::class.java) {
                    if (sHome == null) {
                        sHome = FragmentNoLogin()
                    }
                }
            }
            return sHome!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_fragment_no_login, container, false)

        view!!.findViewById<View>(R.id.textView32)
        view.findViewById<View>(R.id.imageView9).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // context!! throws if the fragment is detached by the time the tap is handled.
                startActivity(LoginActivity.newIntent(context!!))
            }
        })

        val imageView10 = view.findViewById<View>(R.id.imageView10)
        // The safe call lets a layout without imageView10 inflate without a crash, while
        // imageView9 is looked up with a plain call and must be present.
        imageView10?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(LoginActivity.newIntent(context!!))
            }
        })
        return view
    }
}
