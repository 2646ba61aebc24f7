// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_my_fans: only the views this app uses.
package kotlinx.android.synthetic.main.activity_my_fans

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brasatro.app.R
import com.jude.easyrecyclerview.EasyRecyclerView

/**
 * Throws when the view is absent; Kotlin synthetics give null instead.
 */
val Activity.imageView30: ImageView get() = findViewById<ImageView>(R.id.imageView30)!!
val Activity.recyclerView: EasyRecyclerView get() = findViewById<EasyRecyclerView>(R.id.recyclerView)!!
val Activity.et_phone: EditText get() = findViewById<EditText>(R.id.et_phone)!!
val Activity.tv_fans_num: TextView get() = findViewById<TextView>(R.id.tv_fans_num)!!
