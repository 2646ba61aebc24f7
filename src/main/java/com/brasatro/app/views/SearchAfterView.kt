/*
 * Shows goods search results for the keyword passed in the "q" intent extra, in two lists: a
 * single-column list and a two-column grid, with only one visible at a time. Typing,
 * pull-to-refresh, reaching a list's end, the coupon switch and the sort tabs all read the current
 * search text and call presenter.requestGoods with the shared mSort and mOnlyCouponShow values.
 * The presenter answers through onReceivedGoods, which puts the same items into both adapters,
 * either replacing or appending them according to loadMore. Sort, coupon and layout state live in
 * the companion object, so every instance of the screen in the process shares them.
 */
package com.brasatro.app.views

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.adapter.GoodsItemAdapter
import com.brasatro.app.adapter.NewGoodsLvAdapter
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.listener.IOnClickListener
import com.brasatro.app.models.SearchAfterModel
import com.brasatro.app.models.interfaces.ISearchAfterModel
import com.brasatro.app.ui.GoodsDetailActivity
import com.brasatro.app.utils.DetailBean
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.ISearchAfterView
import com.valravel.soft.tbk.view.BView

class SearchAfterView : BView<ISearchAfterModel>(), ISearchAfterView, View.OnClickListener {
    /**
     * The model is built with this view so it can call back into onReceivedGoods and onShowToast.
     */
    private val presenter: ISearchAfterModel = SearchAfterModel(this)

    override fun getContext(): Context {
        return this
    }

    override fun getPresenter(): ISearchAfterModel {
        return presenter
    }

    override fun onShowToast(message: String) {
        ToastUtils.showLongToast(this, message)
    }

    /**
     * Runs when an existing instance gets a new intent; intent!! throws if it is null. Setting the
     * text also fires the text watcher when the keyword is non-empty, so that watcher sends its
     * own first-page request before the explicit one below.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val mKeyword = this.findViewById<EditText>(R.id.et_search)
        mKeyword.setText(intent!!.getStringExtra("q"))
        val keyword = intent.getStringExtra("q")
        presenter.requestGoods(keyword, mSort, mOnlyCouponShow, false)

    }

    override fun onInitView() {
        // The text is filled in before the watcher is attached below, so this assignment sends no
        // request; the first request is made at the end of this method.
        this.findViewById<EditText>(R.id.et_search).setText(intent.getStringExtra("q"))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Each edit asks for a fresh first page; clearing the field sends nothing, so the
                // previous results stay on screen.
                if (s.toString().isNotEmpty()) {
                    presenter.requestGoods(s.toString(), mSort, mOnlyCouponShow, false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<EasyRecyclerView>(R.id.lv_list).setLayoutManager(LinearLayoutManager(this))

        findViewById<EasyRecyclerView>(R.id.hr_list).setLayoutManager(GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false))
        mAdapter = NewGoodsLvAdapter(this)
        mHrAdapter = GoodsItemAdapter(this)
        findViewById<EasyRecyclerView>(R.id.lv_list).setAdapter(mAdapter)
        findViewById<EasyRecyclerView>(R.id.hr_list).setAdapter(mHrAdapter)
        // A refresh on either list asks for the first page again (loadMore false), which replaces
        // the contents of both adapters.
        findViewById<EasyRecyclerView>(R.id.lv_list).setRefreshListener {
            val keyword = findViewById<EditText>(R.id.et_search).text.toString()
            presenter.requestGoods(keyword, mSort, mOnlyCouponShow, false)

        }
        findViewById<EasyRecyclerView>(R.id.hr_list).setRefreshListener {
            val keyword = findViewById<EditText>(R.id.et_search).text.toString()
            presenter.requestGoods(keyword, mSort, mOnlyCouponShow, false)

        }
        // onMoreShow runs when the footer built from view_more_progress comes into view, and asks
        // for the next page with loadMore true so results are appended.
        mAdapter.setMore(R.layout.view_more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                val keyword = findViewById<EditText>(R.id.et_search).text.toString()
                presenter.requestGoods(keyword, mSort, mOnlyCouponShow, true)
            }

            override fun onMoreClick() {

            }
        })
        mHrAdapter.setMore(R.layout.view_more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                val keyword = findViewById<EditText>(R.id.et_search).text.toString()
                presenter.requestGoods(keyword, mSort, mOnlyCouponShow, true)
            }

            override fun onMoreClick() {
            }
        })
        // A tap opens the detail screen with a DetailBean of type 1, carrying the item's image and
        // its item_id as a string.
        mAdapter.setOnClickListener(object : IOnClickListener<GoodsBean> {
            override fun onClick(any: GoodsBean) {
                val item = DetailBean()
                item.type = 1
                item.img = any.img
                item.itemId = any.item_id.toString()
                startActivity(GoodsDetailActivity.newIntent(baseContext, item))
            }
        })
        mHrAdapter.setOnClickListener(object : IOnClickListener<GoodsBean> {
            override fun onClick(any: GoodsBean) {
                val item = DetailBean()
                item.type = 1
                item.img = any.img
                item.itemId = any.item_id.toString()
                startActivity(GoodsDetailActivity.newIntent(baseContext, item))
            }
        })
        // Flips the coupon filter, swaps the switch image to match and reloads the first page with
        // the new filter value.
        findViewById<ImageView>(R.id.iv_switch).setOnClickListener {
            if (mOnlyCouponShow) {
                findViewById<ImageView>(R.id.iv_switch).setBackgroundResource(R.mipmap.h4_set_button_turnof)
                mOnlyCouponShow = false
            } else {
                findViewById<ImageView>(R.id.iv_switch).setBackgroundResource(R.mipmap.h4_set_button_open)
                mOnlyCouponShow = true
            }
            val keyword = findViewById<EditText>(R.id.et_search).text.toString()
            presenter.requestGoods(keyword, mSort, mOnlyCouponShow, false)

        }

        // Each tab sets its sort code, reloads the first page and then calls onClick(it) so
        // setSelected highlights its label.
        findViewById<LinearLayout>(R.id.ll_tab1).setOnClickListener {
            mSort = 1
            val keyword = findViewById<EditText>(R.id.et_search).text.toString()
            presenter.requestGoods(keyword, mSort, mOnlyCouponShow, false)
            onClick(it)
        }

        findViewById<LinearLayout>(R.id.ll_tab2).setOnClickListener {
            mSort = 6
            val keyword = findViewById<EditText>(R.id.et_search).text.toString()
            presenter.requestGoods(keyword, mSort, mOnlyCouponShow, false)
            onClick(it)
        }

        findViewById<LinearLayout>(R.id.ll_tab3).setOnClickListener {
            mSort = 2
            val keyword = findViewById<EditText>(R.id.et_search).text.toString()
            presenter.requestGoods(keyword, mSort, mOnlyCouponShow, false)
            onClick(it)

        }

        // The price tab alternates on every tap: mPriceAsc starts false, so the first tap gives
        // mSort 4, the second 5, the third 4 again. mPriceAsc belongs to the instance and resets
        // on a new screen, while mSort does not.
        findViewById<LinearLayout>(R.id.ll_tab4).setOnClickListener {
            mPriceAsc = !mPriceAsc
            mSort = if (mPriceAsc) 4 else 5
            val keyword = findViewById<EditText>(R.id.et_search).text.toString()
            presenter.requestGoods(keyword, mSort, mOnlyCouponShow, false)
            onClick(it)

        }

        findViewById<ImageView>(R.id.iv_tab6).setOnClickListener {

            // A true mGridNine means the grid is the visible list; it starts false, so the first
            // tap shows the grid and hides the single-column list.
            if (mGridNine) {
                findViewById<EasyRecyclerView>(R.id.hr_list).visibility = View.GONE
                findViewById<EasyRecyclerView>(R.id.lv_list).visibility = View.VISIBLE
            } else {
                findViewById<EasyRecyclerView>(R.id.lv_list).visibility = View.GONE
                findViewById<EasyRecyclerView>(R.id.hr_list).visibility = View.VISIBLE
            }
            mGridNine = !mGridNine
        }

        // Removes every occurrence of the literal "20%" from the keyword, but only for this
        // initial request.
        val keyword = findViewById<EditText>(R.id.et_search).text.toString().replace("20%", "")
        presenter.requestGoods(keyword, mSort, mOnlyCouponShow, false)
    }

    var mPriceAsc = false

    /**
     * Both adapters get identical data, so switching layouts needs no new request. For example, a
     * first-page reply of 10 items clears both adapters and adds the 10 to each, while a loadMore
     * reply of 10 leaves the existing rows and adds 10 more.
     */
    override fun onReceivedGoods(collection: MutableList<GoodsBean>, loadMore: Boolean) {
        if (loadMore) {
            mAdapter.addAll(collection)
            mHrAdapter.addAll(collection)
        } else {
            mAdapter.clear()
            mHrAdapter.clear()
            mAdapter.addAll(collection)
            mHrAdapter.addAll(collection)
        }
        // A reply of fewer than 2 items, including an empty one, adds a null entry to each adapter
        // after the real items.
        if (collection.size < 2) {
            mAdapter.add(null)
            mHrAdapter.add(null)
        }
        mAdapter.notifyDataSetChanged()
        mHrAdapter.notifyDataSetChanged()


    }

    lateinit var mAdapter: NewGoodsLvAdapter
    lateinit var mHrAdapter: GoodsItemAdapter

    override fun onGetLayoutResId(): Int {
        return R.layout.activity_search_after
    }

    /**
     * Called directly from the four tab listeners; any other view id does nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_tab1 -> setSelected(R.id.tv_tab1)
            R.id.ll_tab2 -> setSelected(R.id.tv_tab2)
            R.id.ll_tab3 -> setSelected(R.id.tv_tab3)
            R.id.ll_tab4 -> setSelected(R.id.tv_tab4)
        }
    }

    /**
     * Resets all four tab labels to black and then colors the chosen one. Below API 23 nothing
     * changes, because Context.getColor(int) needs API 23.
     */
    fun setSelected(resId: Int) {
        if (Build.VERSION.SDK_INT >= 23) {
            findViewById<TextView>(R.id.tv_tab1).setTextColor(this.getColor(R.color.black))
            findViewById<TextView>(R.id.tv_tab2).setTextColor(this.getColor(R.color.black))
            findViewById<TextView>(R.id.tv_tab3).setTextColor(this.getColor(R.color.black))
            findViewById<TextView>(R.id.tv_tab4).setTextColor(this.getColor(R.color.black))
            findViewById<TextView>(resId).setTextColor(this.getColor(R.color.tab_selected_color))
        }
    }

    companion object {

        /**
         * Stores the keyword under "q", which onInitView and onNewIntent read back.
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen.
         */
        fun newIntent(cxt: Context, keyword: String): Intent {
            val intent = Intent(cxt, SearchAfterView::class.java)
            intent.putExtra("q", keyword)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        fun launch(cxt: Context, keyword: String) {
            cxt.startActivity(newIntent(cxt, keyword))
        }

        /**
         * Companion fields act as process-wide statics: the layout choice, coupon filter and sort
         * code carry over into later instances of the screen until the process ends.
         */
        var mGridNine = false

        /**
         * 是不是显示有优惠券的商品
         */
        var mOnlyCouponShow = false
        var mSort = 0

    }
}
