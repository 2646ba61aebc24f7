// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_jd: only the views this app uses.
package kotlinx.android.synthetic.main.activity_jd

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import com.brasatro.app.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Looks the view up again on every access, where Kotlin Android Extensions caches it in the
 * activity.
 */
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.title_search: LinearLayout get() = findViewById<LinearLayout>(R.id.title_search)!!
val Activity.back_ll: LinearLayout get() = findViewById<LinearLayout>(R.id.back_ll)!!
val Activity.refreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
val Activity.tabLayout: TabLayout get() = findViewById<TabLayout>(R.id.tabLayout)!!
val Activity.ll_switch: CheckBox get() = findViewById<CheckBox>(R.id.ll_switch)!!
val Activity.iv_sort: ImageView get() = findViewById<ImageView>(R.id.iv_sort)!!
