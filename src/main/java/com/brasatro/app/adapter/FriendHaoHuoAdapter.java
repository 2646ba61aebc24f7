/*
 * Binds each FriendBean to an item_friend_haohuo row showing the app name, share count, HTML body,
 * suggested send time and an image grid. Unlike FriendAdapter, tapping a grid image opens the
 * goods detail for that image's own id. Long-pressing the body copies the raw content, and sharing
 * posts an EventBusBean tagged "FragmentCircleHaoHuoShare". Whole-row handlers depend on
 * setOnItemClickListener having been called before the row binds.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.bean.EventBusBean;
import com.brasatro.app.bean.FriendBean;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.ui.TKApplication;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.utils.GlideUtil;
import com.brasatro.app.utils.MyGridView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendHaoHuoAdapter extends RecyclerView.Adapter<FriendHaoHuoAdapter.ViewHolder> {

    private Context mContext;
    private List<FriendBean> list;
    private LayoutInflater inflater;

    public FriendHaoHuoAdapter(Context context, List<FriendBean> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_friend_haohuo, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The application context supplies the name string, while mContext is kept for starting
        // activities.
        Context context = TKApplication.getContext();
        //图片圆形化
        GlideUtil.asCircleFill(TKApplication.getContext(), R.mipmap.ic_launcher, holder.iv_friend_icon);
        holder.tv_friend_name.setText(context.getString(R.string.app_name));
        holder.tv_time.setText("已分享" + (list.get(position).getNumber()) + "次");
        holder.tv_content.setText(Html.fromHtml(list.get(position).getContent()));
        holder.tv_send_time.setText("建议发送时间	" + list.get(position).getSend_time());
        // This passes mode 1 where FriendAdapter passes 0; each bind builds a fresh grid adapter
        // for the row's list.
        GridImageWebAdapter gridImageAdapter = new GridImageWebAdapter(mContext, list.get(position).getList(), 1);
        holder.gv_image.setAdapter(gridImageAdapter);
        holder.gv_image.setOnItemClickListener((parent, v, position1, id) -> {
            DetailBean detailBean = new DetailBean();
            detailBean.setType(1);
            // position1 indexes into this row's getList(), and that entry's id is sent to the
            // detail screen.
            detailBean.setItemId(list.get(position).getList().get(position1).getId());
            mContext.startActivity(GoodsDetailActivity.newIntent(mContext, detailBean));
        });
        holder.tv_content.setOnLongClickListener(v -> {
            //复制文本
            CacheData.copyContent(mContext, list.get(position).getContent());
            return true;
        });

        holder.tv_share.setOnClickListener(v -> {
            //发出分享数据信息
            EventBusBean bean = new EventBusBean();
            bean.setFlag(position);
            bean.setView_name("FragmentCircleHaoHuoShare");
            // The shared content is the rendered body text, and the flag tells the subscriber
            // which row it came from.
            bean.setContent(holder.tv_content.getText().toString());
            EventBus.getDefault().post(bean);
        });

        // As in FriendAdapter, rows bound before a listener is set get no row handlers.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                mOnItemClickListener.onClick(position);
            });
            holder.itemView.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(position);
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_friend_name, tv_time, tv_content, tv_send_time, tv_share;
        private ImageView iv_friend_icon;

        private MyGridView gv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            gv_image = (MyGridView) itemView.findViewById(R.id.gv_image);
            iv_friend_icon = (ImageView) itemView.findViewById(R.id.iv_friend_icon);
            tv_friend_name = (TextView) itemView.findViewById(R.id.tv_friend_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_send_time = (TextView) itemView.findViewById(R.id.tv_send_time);
            tv_share = (TextView) itemView.findViewById(R.id.tv_share);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
