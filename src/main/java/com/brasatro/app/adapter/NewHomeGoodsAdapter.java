/*
 * Binds goods beans to grid cells through a ViewHolder kept in the view tag. When a cell is first
 * inflated it gets its square image size and a struck-through original price. Every bind then
 * loads the image and puts a shop icon, chosen by type and shop_type, before the title. It also
 * fills the price, coupon tag, sales, selling price and commission estimate. The estimate also
 * depends on a login token, which is read from CacheData on each bind.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.listener.IOnClickListener;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.GlideUtil;

import java.util.List;

/**
 * Two-column goods grid over the caller's list, which the caller refills in place and then
 * notifies. Cells are square images columnWidth wide; with flag 1 the commission estimate is
 * shown to signed-in users. A tap goes to the listener when one is set, otherwise to the grid's
 * own item click.
 */
public class NewHomeGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<GoodsBean> list;
    /**
     * Only 1 allows the commission estimate; any other value hides it on every cell.
     */
    private int flag;
    /**
     * Used as pixels, because the size derived from it goes straight into LayoutParams.
     */
    private int columnWidth;
    private IOnClickListener<GoodsBean> mOnItemClickListener;
    /**
     * Reassigned at the start of each getView, so it is only meaningful inside that call.
     */
    ViewHolder holder;

    public NewHomeGoodsAdapter(Context context, List<GoodsBean> mList, int flag, int columnWidth) {
        this.mContext = context;
        this.list = mList;
        this.flag = flag;
        this.columnWidth = columnWidth;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(IOnClickListener<GoodsBean> listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_new_home_goods, parent, false);
            holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            holder.tv_sales_num = (TextView) convertView.findViewById(R.id.tv_sell_num);
            holder.tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
            holder.tv_commission_price = (TextView) convertView.findViewById(R.id.tv_commission_price);
            // square image: the column width less the cell's own padding, whatever the parent
            // layout type
            int imageSize = columnWidth - convertView.getPaddingLeft() - convertView.getPaddingRight();
            // Worked example: columnWidth 360 with 12 px of padding on each side gives a 336 by
            // 336 image. This runs only on inflation, because a reused cell keeps the params it
            // was given.
            ViewGroup.LayoutParams params = holder.iv_goods_img.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            holder.iv_goods_img.setLayoutParams(params);
            // Set once per inflated view, since the paint flags persist across rebinds. setFlags
            // replaces every flag, so anti-aliasing has to be listed again.
            holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsBean bean = list.get(position);
        GlideUtil.setGlide(mContext, bean.getImg(), holder.iv_goods_img);
        //设置图标 天猫 淘宝 京东 拼多多
        Drawable drawable;
        // Type 1 with shop_type 1 takes tb_small_icon; type 1 with any other shop_type takes
        // tm_small_icon. Type 2 takes jd_small_icon, and every other type takes pd_small_icon.
        if (bean.getType() == 1) {
            if (bean.getShop_type() == 1) {
                drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.tm_small_icon);
            }
        } else if (bean.getType() == 2) {
            drawable = mContext.getResources().getDrawable(R.drawable.jd_small_icon);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.pd_small_icon);
        }
        // ImageSpan sizes itself from the drawable's bounds, so the bounds are set to the
        // intrinsic size before the span is built.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // "[smile]" is seven characters long and is covered by the shop icon.
        SpannableString span = new SpannableString("[smile]" + bean.getTitle());
        // Covers indices 0 to 7, exactly the placeholder, so the title text itself is never
        // replaced by the icon.
        span.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_goods_name.setText(span);
        holder.tv_price.setText(String.format("￥%s", bean.getPrice()));
        // The coupon arrives as "¥5", "5" or "5.00"; no coupon hides the tag.
        String coupon = bean.getCoupon() == null ? "" : CacheData.deleteZero(bean.getCoupon().replace("\u00a5", "").replace("￥", ""));
        // A coupon that ends up empty, or is exactly 0, hides the tag; any other text is shown
        // with 元券 appended.
        if (TextUtils.isEmpty(coupon) || "0".equals(coupon)) {
            holder.tv_discount.setVisibility(View.GONE);
        } else {
            holder.tv_discount.setVisibility(View.VISIBLE);
            holder.tv_discount.setText(String.format("%s元券", coupon));
        }
        // person_num is shown as given, with no unit added.
        holder.tv_sales_num.setText(bean.getPerson_num());
        holder.tv_discount_price.setText(String.format("￥%s", bean.getSelling_price()));
        // The estimate is other_price when the caller computed it, else the server's finalCommission.
        String commission = !TextUtils.isEmpty(bean.getOther_price()) ? bean.getOther_price() : bean.getFinalCommission();
        // Any parse failure, including the NullPointerException parseFloat throws for a null
        // string, leaves 0, which hides the estimate.
        float commissionValue = 0;
        try {
            commissionValue = Float.parseFloat(commission);
        } catch (Exception e) {
            commissionValue = 0;
        }
        // Read on every bind, so signing in or out shows the next time the grid redraws.
        String token = CacheData.getLoadCache(mContext).getString("token", "");
        // Example: flag 1, commission 3.456 and a token show 预计赚￥3.46. A commission of 0.009, or
        // no token, hides the estimate.
        if (flag == 1 && commissionValue >= 0.01 && !TextUtils.isEmpty(token)) {
            holder.tv_commission_price.setVisibility(View.VISIBLE);
            holder.tv_commission_price.setText(String.format("预计赚￥%.2f", commissionValue));
        } else {
            holder.tv_commission_price.setVisibility(View.GONE);
        }
        if (mOnItemClickListener != null) {
            // The lambda captures this position's bean, and the listener is set again on each
            // getView, so a reused view reports its current item.
            convertView.setOnClickListener(v -> mOnItemClickListener.onClick(bean));
        }
        return convertView;
    }

    public class ViewHolder {
        private ImageView iv_goods_img;
        private TextView tv_goods_name;
        private TextView tv_price;
        private TextView tv_discount;
        private TextView tv_sales_num;
        private TextView tv_discount_price;
        private TextView tv_commission_price;
    }
}
