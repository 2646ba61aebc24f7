/*
 * Shows a grid of recommended goods fetched from a guess endpoint, and opens a goods detail screen
 * when one is tapped. onCreateView builds the shared list and calls inView, which binds the views
 * and an adapter that reads that list; getGoodsTab then does the first load behind a loading
 * spinner. Pull-to-refresh calls updateGoodsTab instead, which closes the refresh indicator. Both
 * loaders parse the same JSON response into GoodsBean objects, refill the list in place, notify
 * the adapter and switch between the grid and the no-data view.
 */
package com.brasatro.app.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasatro.app.R;
import com.brasatro.app.adapter.NewHomeGoodsAdapter;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.MyGridView;
import com.brasatro.app.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentGuess extends Fragment {


	/**
	 * Holds the instance handed out by oldInstance; being static, it lives as long as the class
	 * and survives view recreation.
	 */
	static FragmentGuess sHome;

	private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

	private View mView;
	/**
	 * Backing data for the grid; the adapter receives this same list object, so the loaders clear
	 * and refill it rather than replacing the reference.
	 */
	private List<GoodsBean> list;
	private LinearLayout ll_loading;
	private ImageView loading_img;
	private LinearLayout ll_nodata;
	private NewHomeGoodsAdapter homeGoodsAdapter;
	private MyGridView gridView;
	private RefreshLayout refreshLayout;
	/**
	 * Width in pixels of one of the grid's two columns, passed to the adapter.
	 */
	private int columnWidth;
	private DecimalFormat decimalFormat;

	/**
	 * Creates the instance on the first call, with a second null check inside the class lock so
	 * two threads racing on that first call share one object; later calls return it without
	 * locking.
	 */
	public static FragmentGuess oldInstance() {
		if (sHome == null) {
			synchronized (FragmentGuess.class) {
				if (sHome == null) {
					sHome = new FragmentGuess();
				}
			}
		}
		return sHome;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_guess, container, false);
		// The list has to exist before inView, because the adapter is constructed with it there.
		list = new ArrayList<>();
		decimalFormat = new DecimalFormat("0.00");
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		// Screen width minus padding6 on both sides, split in two: a 1080 px screen with a 12 px
		// padding gives (1080 - 24) / 2 = 528. It must be computed before inView, which passes it
		// to the adapter.
		columnWidth = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.padding6) * 2) / 2;
		inView();
		// The first load starts only after inView has bound ll_loading, the grid and the adapter
		// that its callbacks use.
		getGoodsTab();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly, so this relies on the grid showing list in its
				// own order.
				DetailBean detailBean = new DetailBean();
				detailBean.setType(1);
				detailBean.setItemId(list.get(position).getItem_id());
				detailBean.setImg(list.get(position).getImg());
				startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
			}
		});
		return mView;
	}

	private void inView() {
		refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
		ll_loading = (LinearLayout) mView.findViewById(R.id.ll_loading);
		loading_img = (ImageView) mView.findViewById(R.id.loading_img);
		((AnimationDrawable) loading_img.getDrawable()).start();
		gridView = (MyGridView) mView.findViewById(R.id.gv_goods);
		homeGoodsAdapter = new NewHomeGoodsAdapter(getActivity(), list, 1, columnWidth);
		// Same navigation as the grid's item click, for clicks that the adapter reports itself
		// with the GoodsBean instead of a position.
		homeGoodsAdapter.setOnItemClickListener(goodsBean -> {
			DetailBean detailBean = new DetailBean();
			detailBean.setType(1);
			detailBean.setImg(goodsBean.getImg());
			detailBean.setItemId(goodsBean.getItem_id());
			startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
		});
		gridView.setAdapter(homeGoodsAdapter);
		ll_nodata = (LinearLayout) mView.findViewById(R.id.ll_nodata);

		// Pull-to-refresh reloads through updateGoodsTab, which closes this indicator when the
		// request ends.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				updateGoodsTab();
			}
		});
	}



	/**
	 * Initial load: shows the loading container, requests the guess list with the cached token (an
	 * empty string if none is cached) and fills the grid in the callback.
	 */
	private void getGoodsTab() {
		ll_loading.setVisibility(View.VISIBLE);
		httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/taoke/guess?token=" + CacheData.getLoadCache(getActivity()).getString("token", "") + "&itemid=564856111764", new RequestCallBack() {
			@Override
			public void onSuccess(String data) {
				Log.d("CouponTab", data);
				// Hidden before parsing, so the spinner goes away whatever the body holds,
				// including bodies that fail to parse.
				ll_loading.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(data);
					// Any code other than CODE_OK shows the server's message and the no-data view,
					// and leaves the list as it was.
					if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
						JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
						// Cleared before parsing so that a reload replaces items instead of
						// appending them. A missing title, pic_url, item_id, volume or price makes
						// getString throw, which jumps to the catch below.
						list.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.optJSONObject(i);
							GoodsBean goodsModel = new GoodsBean();
							goodsModel.setTitle(jsonObject1.getString("title"));
							goodsModel.setImg(jsonObject1.getString("pic_url"));
							goodsModel.setItem_id(jsonObject1.getString("item_id"));
							// optString yields an empty string for a missing key, so coupon_price,
							// commission_rate and finalCommission may be absent while the
							// getString fields may not.
							goodsModel.setCoupon(jsonObject1.optString("coupon_price"));
							// The sales count gets a fixed prefix: volume "120" is stored as that
							// prefix followed by 120.
							goodsModel.setPerson_num("月销" + jsonObject1.getString("volume"));

							// An empty or missing final_price becomes "0"; otherwise deleteZero is
							// applied to the raw string.
							goodsModel.setSelling_price((EmptyUtils.isEmpty(jsonObject1.optString("final_price")) ? "0" : CacheData.deleteZero(jsonObject1.getString("final_price"))));
							goodsModel.setType(jsonObject1.optInt("type"));
							goodsModel.setPrice(CacheData.deleteZero(jsonObject1.getString("price")));

							goodsModel.setShop_type(jsonObject1.optInt("shop_type"));
							goodsModel.setCommission_rate(jsonObject1.optString("commission_rate"));
							goodsModel.setFinalCommission(jsonObject1.optString("finalCommission"));

							list.add(goodsModel);
						}

						// An OK response with an empty data array shows the no-data view instead
						// of an empty grid.
						if (list.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
							gridView.setVisibility(View.GONE);
						} else {
							ll_nodata.setVisibility(View.GONE);
							gridView.setVisibility(View.VISIBLE);
						}
						homeGoodsAdapter.notifyDataSetChanged();

					} else {
						ToastUtils.showShortToast(getActivity(), jsonObject.getString("message"));
						ll_nodata.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Any exception while parsing lands here and shows the no-data view, including
					// a NullPointerException when optJSONObject returns null for an element that
					// is not an object.
					e.printStackTrace();
					ToastUtils.showShortToast(getActivity(), "数据异常");
					ll_nodata.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(String data) {
				// Hidden on a network failure too, so the spinner never outlasts the request.
				ll_loading.setVisibility(View.GONE);
				ToastUtils.showShortToast(getActivity(), "网络异常");
				ll_nodata.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * Pull-to-refresh version of getGoodsTab: the same request and parsing, but it never shows
	 * ll_loading and calls finishRefresh in both callbacks instead.
	 */
	private void updateGoodsTab() {
		httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/taoke/guess?token=" + CacheData.getLoadCache(getActivity()).getString("token", "") + "&itemid=564856111764" , new RequestCallBack() {
			@Override
			public void onSuccess(String data) {
				Log.d("CouponTab", data);
				// Finished before parsing, so the indicator closes even when the body fails to
				// parse.
				refreshLayout.finishRefresh();
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
						JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
						list.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.optJSONObject(i);
							GoodsBean goodsModel = new GoodsBean();
							goodsModel.setTitle(jsonObject1.getString("title"));
							goodsModel.setImg(jsonObject1.getString("pic_url"));
							goodsModel.setItem_id(jsonObject1.getString("item_id"));
							goodsModel.setCoupon(jsonObject1.optString("coupon_price"));
							goodsModel.setPerson_num("月销" + jsonObject1.getString("volume"));

							goodsModel.setSelling_price((EmptyUtils.isEmpty(jsonObject1.optString("final_price")) ? "0" : CacheData.deleteZero(jsonObject1.getString("final_price"))));
							goodsModel.setType(jsonObject1.optInt("type"));
							goodsModel.setPrice(CacheData.deleteZero(jsonObject1.getString("price")));

							goodsModel.setShop_type(jsonObject1.optInt("shop_type"));
							goodsModel.setCommission_rate(jsonObject1.optString("commission_rate"));
							goodsModel.setFinalCommission(jsonObject1.optString("finalCommission"));

							list.add(goodsModel);
						}

						if (list.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
							gridView.setVisibility(View.GONE);
						} else {
							ll_nodata.setVisibility(View.GONE);
							gridView.setVisibility(View.VISIBLE);
						}
						homeGoodsAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.showShortToast(getActivity(), jsonObject.getString("message"));
						ll_nodata.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showShortToast(getActivity(), "数据异常");
					ll_nodata.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(String data) {
				// Closed on failure as well; otherwise the indicator would keep spinning.
				refreshLayout.finishRefresh();
				ToastUtils.showShortToast(getActivity(), "网络异常");
				ll_nodata.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		});

	}

}
