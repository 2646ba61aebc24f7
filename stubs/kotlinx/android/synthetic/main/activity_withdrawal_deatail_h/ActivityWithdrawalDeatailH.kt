// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_withdrawal_deatail_h: only the views this app uses.
package kotlinx.android.synthetic.main.activity_withdrawal_deatail_h

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import com.brasatro.app.R
import com.jude.easyrecyclerview.EasyRecyclerView

/**
 * Throws if absent; Kotlin synthetics give null.
 */
val Activity.iv_title_back: ImageView get() = findViewById<ImageView>(R.id.iv_title_back)!!
val Activity.recyclerView: EasyRecyclerView get() = findViewById<EasyRecyclerView>(R.id.recyclerView)!!
val Activity.ll_nodata_h: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_nodata_h)!!
