// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_order: only the views this app uses.
package kotlinx.android.synthetic.main.activity_order

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brasatro.app.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Every read repeats findViewById; Kotlin Android Extensions would cache each found view in the
 * activity.
 */
val Activity.refreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.imageView22: ImageView get() = findViewById<ImageView>(R.id.imageView22)!!
val Activity.imageView24: TextView get() = findViewById<TextView>(R.id.imageView24)!!
val Activity.imageView23: TextView get() = findViewById<TextView>(R.id.imageView23)!!
val Activity.editText4: EditText get() = findViewById<EditText>(R.id.editText4)!!
val Activity.tabLayout: TabLayout get() = findViewById<TabLayout>(R.id.tabLayout)!!
val Activity.imageView4: ImageView get() = findViewById<ImageView>(R.id.imageView4)!!
val Activity.textView10: TextView get() = findViewById<TextView>(R.id.textView10)!!
