/*
 * Shows images in a RecyclerView, each given as a pair of image source and ScaleType. Items are
 * added with add or addAll and cleared with removeAll, and each of these redraws the whole list.
 * After Glide loads an image, the row is made square half a second later and its width is passed
 * to the optional LoadSuccessListener.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brasatro.app.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    Context mContext;
    /**
     * first is the source handed to Glide's load; second is the ScaleType applied to the view
     * before loading.
     */
    List<Pair<String, ImageView.ScaleType>> mImages;
    private LoadSuccessListener mListener;

    public ImageAdapter(Context context) {
        mContext = context;
        mImages = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder viewHolder, int position) {
        Pair<String, ImageView.ScaleType> imageWithScaleType = mImages.get(position);
        // The scale type is set on every bind so a recycled view does not keep the previous item's
        // type.
        viewHolder.image.setScaleType(imageWithScaleType.second);
        Glide.with(mContext)
                .load(imageWithScaleType.first)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling; no
                        // resize or callback happens for a failed load.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The Handler is created in the callback, so the runnable runs on that
                        // thread's looper 500 ms later; the width is measured only then, and it is
                        // 0 if the view has not been laid out by that time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int width = viewHolder.image.getMeasuredWidth();
                                ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
                                // Setting the height to the width makes the row square; a measured
                                // width of 540 gives a 540 by 540 image, and onResult receives
                                // 540.
                                layoutParams.height = width;
                                viewHolder.image.setLayoutParams(layoutParams);
                                if (mListener != null) {
                                    mListener.onResult(width);
                                }
                            }
                        }, 500);

                        // Returning false lets Glide still place the drawable into the ImageView.
                        return false;
                    }
                })
                .into(viewHolder.image);

    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root of item_image must itself be an ImageView, or this cast fails.
            image = (ImageView) itemView;
        }
    }

    public void add(Pair<String, ImageView.ScaleType> data) {
        mImages.add(data);
        notifyDataSetChanged();
    }

    public void addAll(List<Pair<String, ImageView.ScaleType>> data) {
        mImages.addAll(data);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mImages.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the same count as getItemCount.
     */
    public int getCount() {
        return mImages.size();
    }

    public interface LoadSuccessListener {
        /**
         * Receives the measured width, which the adapter has also just set as the height.
         */
        public void onResult(int height);
    }

    public void setLoadListener(LoadSuccessListener listener) {
        mListener = listener;
    }
}
