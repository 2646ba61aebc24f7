/*
 * Binds each FriendBean in the list to an item_friend row showing the share count, the
 * HTML-rendered body, up to two comment blocks, the suggested send time, an image grid and an
 * estimated-earnings label. The estimate combines two rates cached in SharedPreferences with the
 * item's own rate and final price. Row buttons open the goods detail screen, copy a comment to the
 * clipboard, or post an EventBusBean for sharing and list refresh. Rows are recycled, so each bind
 * resets the visibility of every optional view. Whole-row click handlers are attached only if
 * setOnItemClickListener ran before the row is bound.
 */
package com.brasatro.app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.bean.EventBusBean;
import com.brasatro.app.bean.FriendBean;
import com.brasatro.app.photo.intent.PhotoPreviewIntent;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.ui.TKApplication;
import com.brasatro.app.utils.AccountUtil;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.GlideUtil;
import com.brasatro.app.utils.MyGridView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {

    private Context mContext;
    private List<FriendBean> list;
    private LayoutInflater inflater;

    /**
     * The list reference is kept as given, so later changes to it reach the screen only when the
     * caller notifies the adapter; getItemCount reads its size directly.
     */
    public FriendAdapter(Context context, List<FriendBean> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The avatar is always the launcher icon drawn as a filled circle; no per-item image is
        // used.
        GlideUtil.asCircleFill(TKApplication.getContext(), R.mipmap.ic_launcher, holder.iv_friend_icon);
        holder.tv_time.setText("已分享" + (list.get(position).getNumber()) + "次");
        holder.tv_content.setText(Html.fromHtml(list.get(position).getContent()));
        // Visibility is set on both branches because a recycled holder may still carry the
        // previous row's state.
        if (EmptyUtils.isEmpty(list.get(position).getComment1())) {
            holder.ll_comment1.setVisibility(View.GONE);
        } else {
            holder.ll_comment1.setVisibility(View.VISIBLE);
        }

        if (EmptyUtils.isEmpty(list.get(position).getComment2())) {
            holder.ll_comment2.setVisibility(View.GONE);
        } else {
            holder.ll_comment2.setVisibility(View.VISIBLE);
        }

        // Any parse failure here, such as a missing or non-numeric rate, lands in the catch and
        // hides the estimate.
        try {
            SharedPreferences cache = CacheData.getLoadCache(mContext);
            // Both cached rates default to "0.00", so with nothing cached commissionRate is 0,
            // which makes the estimate 0 and hides it below.
            float systemDeduct = Float.parseFloat(cache.getString("systemDeduct", "0.00"));
            float commissionRate = Float.parseFloat(cache.getString("commissionRate", "0.00"));

            //系统扣成
            float systemValue = 1 - systemDeduct / 100;

            //获取佣金
            float commission = Float.parseFloat(list.get(position).getCommission_rate());

            //获取券后价
            float discountPrice = list.get(position).getFinal_price();

            //计算佣金
            float commissionValue = systemValue * (discountPrice * commission / 100) * commissionRate / 100;
            // Worked example: systemDeduct 10 gives 0.9, and final price 50 at item rate 20 gives
            // 10. With commissionRate 50 that is 0.9 * 10 * 50 / 100 = 4.5, shown as 4.50. Values
            // under 0.01 would print as 0.00, so they are hidden instead.
            if (commissionValue < 0.01) {
                holder.commission_value.setVisibility(View.GONE);
                // With no estimate shown, iv_qianbg gets a drawable in place of the hidden label.
                holder.iv_qianbg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_white_right20_edittext));
            } else {
                // A recycled holder shows the estimate again on the plain background.
                holder.commission_value.setVisibility(View.VISIBLE);
                holder.iv_qianbg.setImageDrawable(null);
            }
            // The text is always set, even when the value is below 0.01 and the view was hidden.
            holder.commission_value.setText(String.format("预计赚： ￥%.2f", commissionValue));
        } catch (Exception e) {
            e.printStackTrace();
            holder.commission_value.setVisibility(View.GONE);
        }

        // An empty cached "token" hides even a valid estimate; this runs after the try, so it
        // overrides the visibility chosen there.
        if (TextUtils.isEmpty(CacheData.getLoadCache(TKApplication.getContext()).getString("token", ""))) {
            holder.commission_value.setVisibility(View.GONE);
        }

        // Comment text is set even for hidden blocks; Html.fromHtml renders the markup so tags
        // from the source are not displayed.
        holder.tv_comment1.setText(Html.fromHtml(list.get(position).getComment1()));
        holder.tv_comment2.setText(Html.fromHtml(list.get(position).getComment2()));
        holder.tv_send_time.setText("建议发送时间	" + list.get(position).getSend_time());

        //展示多图
        GridImageWebAdapter gridImageAdapter = new GridImageWebAdapter(mContext, list.get(position).getList(), 0);
        // A new GridImageWebAdapter is built on every bind, so a recycled grid always shows this
        // row's images.
        holder.gv_image.setAdapter(gridImageAdapter);
        // Tapping an image opens the photo preview at the tapped index over the item's full path
        // list; position is the row index captured when this row was bound.
        holder.gv_image.setOnItemClickListener((parent, v, position1, id) -> {
            PhotoPreviewIntent intent = new PhotoPreviewIntent(mContext);
            intent.setCurrentItem(position1);
            intent.setPhotoPaths(list.get(position).getArrayList());
            intent.putExtra("is_clear", 0);
            mContext.startActivity(intent);
        });

        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailBean detailBean = new DetailBean();
                detailBean.setType(1);
                // Only the item id is sent to the detail screen, with type fixed at 1.
                detailBean.setItemId(list.get(position).getItem_id());
                mContext.startActivity(GoodsDetailActivity.newIntent(mContext, detailBean));
            }
        });

        holder.tv_copy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while copying or posting is printed and swallowed, so the tap
                // simply ends.
                try {
                    String content = list.get(position).getComment1();
                    if (EmptyUtils.isNotEmpty(content)) {
                        ClipboardManager clip = (ClipboardManager) TKApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板服务
                        clip.setPrimaryClip(ClipData.newPlainText(null, content)); // 将文本内容放到系统剪贴板里。
                        //发出列表更新信息
                        EventBusBean bean = new EventBusBean();
                        // After copying, an EventBusBean named "FragmentCircleJx" carries the item
                        // id and row position so a subscriber can locate this row; nothing is
                        // posted when the comment is empty.
                        bean.setMessage(list.get(position).getItem_id());
                        bean.setView_name("FragmentCircleJx");
                        bean.setFlag(position);
                        EventBus.getDefault().post(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //文本2复制
        holder.tv_copy2.setOnClickListener(v -> {
            // Same copy-and-notify steps as the first copy button, applied to the second comment
            // but without a surrounding try.
            if (EmptyUtils.isNotEmpty(list.get(position).getComment2())) {
                String content = list.get(position).getComment2();
                ClipboardManager clip = (ClipboardManager) TKApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板服务
                clip.setPrimaryClip(ClipData.newPlainText(null, content)); // 将文本内容放到系统剪贴板里。
                //发出列表更新信息
                EventBusBean bean = new EventBusBean();
                bean.setMessage(list.get(position).getItem_id());
                bean.setView_name("FragmentCircleJx");
                bean.setFlag(position);
                EventBus.getDefault().post(bean);
            }

        });

        //分享
        holder.tv_share.setOnClickListener(v -> {
            //发出分享数据信息
            EventBusBean bean = new EventBusBean();
            bean.setFlag(position);
            bean.setView_name("FragmentCircleShare");
            // The shared text comes from the rendered TextView, so HTML tags from getContent are
            // already stripped.
            bean.setContent(holder.tv_content.getText().toString());
            EventBus.getDefault().post(bean);
        });

        // Handlers are attached only when a listener exists at bind time, so rows bound earlier
        // get none until rebound. The long press returns true to consume the event, so no click
        // follows it.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                mOnItemClickListener.onClick(position);
            });
            holder.itemView.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(position);
                return true;
            });
        }
        // The commission container (view id rl010) follows AccountUtil's token check, which is
        // separate from the cached "token" test that governs the estimate label.
        if (!AccountUtil.INSTANCE.hasToken(mContext)) {
            holder.commissionCom.setVisibility(View.GONE);
        } else {
            holder.commissionCom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every child view once per inflated row so that rebinding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_qianbg;
        private View commissionCom;
        private TextView tv_friend_name, tv_time, tv_content,
                tv_send_time, tv_comment1, tv_comment2, tv_copy1, tv_copy2, tv_pay, commission_value, tv_share;
        private RelativeLayout ll_comment1, ll_comment2;
        private ImageView iv_friend_icon;
        private MyGridView gv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            gv_image = (MyGridView) itemView.findViewById(R.id.gv_image);
            iv_friend_icon = (ImageView) itemView.findViewById(R.id.iv_friend_icon);
            tv_friend_name = (TextView) itemView.findViewById(R.id.tv_friend_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_share = (TextView) itemView.findViewById(R.id.tv_share);
            tv_send_time = (TextView) itemView.findViewById(R.id.tv_send_time);
            tv_comment1 = (TextView) itemView.findViewById(R.id.tv_comment1);
            tv_comment2 = (TextView) itemView.findViewById(R.id.tv_comment2);
            ll_comment1 = (RelativeLayout) itemView.findViewById(R.id.ll_comment1);
            ll_comment2 = (RelativeLayout) itemView.findViewById(R.id.ll_comment2);
            iv_qianbg = (ImageView) itemView.findViewById(R.id.iv_qianbg);
            tv_copy1 = (TextView) itemView.findViewById(R.id.tv_copy1);
            tv_copy2 = (TextView) itemView.findViewById(R.id.tv_copy2);
            tv_pay = (TextView) itemView.findViewById(R.id.tv_pay);
            commission_value = (TextView) itemView.findViewById(R.id.commission_value);
            commissionCom = itemView.findViewById(R.id.rl010);
        }
    }

    /**
     * Null until setOnItemClickListener is called; it is read during onBindViewHolder.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
