/*
 * Loads the category tree in one GET and builds the page from it. requestCategories asks for the
 * enabled top-level categories sorted by `sort`, descending. On CODE_OK, showCategories inflates
 * one section per category into ll_cats. It maps each child into a GoodsBean cell for
 * SuperCatGvAdapter. A tapped cell opens SearchAfterView with that child's name.
 */
package com.brasatro.app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.brasatro.app.R
import com.brasatro.app.adapter.SuperCatGvAdapter
import com.brasatro.app.base.BaseActivity
import com.brasatro.app.bean.Cat
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.bean.UrlBean
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.utils.MyGridView
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.SearchAfterView
import com.valravel.soft.tbkcommon.network.HttpRequest

/**
 * All categories: one section per first-level category with the grid of its sub-categories. A
 * sub-category opens the search results for its name, as the home category tabs do.
 */
class SuperCatActivity : BaseActivity() {
    companion object {
        fun launch(cxt: Context) {
            val intent = Intent(cxt, SuperCatActivity::class.java)
            // NEW_TASK lets launch be called with a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            cxt.startActivity(intent)
        }
    }

    override fun onGetResId(): Int {
        return R.layout.activity_super_cat
    }

    override fun onInit() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        requestCategories()
    }

    /**
     * The first-level Taobao categories with their children, in the order of the home tabs.
     */
    private fun requestCategories() {
        // LinkedHashMap keeps the parameters in the order they are put.
        val params: MutableMap<String, String> = LinkedHashMap()
        // parent_id:0 restricts the result to top-level categories; their children come nested in
        // each item.
        params["search"] = "parent_id:0"
        params["status"] = "1"
        params["type"] = "1"
        params["orderBy"] = "sort"
        params["sortedBy"] = "desc"
        params["searchJoin"] = "and"
        showDialog()
        HttpRequest.BeginGet(UrlBean.SUPER_CAT, params, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                dismissDialog()
                try {
                    val cat = Gson().fromJson(result, Cat::class.java)
                    if (cat.code == Code.CODE_OK.value) {
                        showCategories(cat)
                    } else {
                        ToastUtils.showShortToast(this@SuperCatActivity, cat.message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailed() {
                dismissDialog()
            }
        })
    }

    private fun showCategories(cat: Cat) {
        val container = findViewById<LinearLayout>(R.id.ll_cats)
        // Clearing first means a repeated load replaces the sections rather than adding to them.
        container.removeAllViews()
        // A null data level or list yields no sections and no error.
        for (item in cat.data?.data ?: emptyList()) {
            val children = item.children ?: emptyList()
            val section = layoutInflater.inflate(R.layout.item_super_cat_section, container, false)
            section.findViewById<TextView>(R.id.tv_cat_name).text = item.name
            // The adapter takes GoodsBean, so only name and logo are copied, into title and img.
            val cells = ArrayList<GoodsBean>()
            for (child in children) {
                val cell = GoodsBean()
                cell.title = child.name
                cell.img = child.logo
                cells.add(cell)
            }
            val grid = section.findViewById<MyGridView>(R.id.gv_cat)
            grid.adapter = SuperCatGvAdapter(this, cells)
            // Cells are built from children one-to-one and in the same order, so the position
            // indexes children directly.
            grid.setOnItemClickListener { _, _, position, _ ->
                startActivity(SearchAfterView.newIntent(this, children[position].name ?: ""))
            }
            container.addView(section)
        }
    }
}
