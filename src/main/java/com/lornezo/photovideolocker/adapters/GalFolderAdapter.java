/*
 * Binds gallery folders, one FolderModel each, to grid rows showing the folder's name, its item
 * count and its first file as thumbnail. RecyclerTouchListener is a separate listener that a
 * screen attaches to the RecyclerView. It watches touches without consuming them and reports a tap
 * or long press on a row, with the row's adapter position, through ClickListener.
 */
package com.lornezo.photovideolocker.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.models.FolderModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * The device's gallery folders: name, item count and the first item as thumbnail.
 */
public class GalFolderAdapter extends RecyclerView.Adapter<GalFolderAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<FolderModel> fModels;

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivThumb;
        CheckBox cbSelection;
        LinearLayout layInfo;
        TextView tvFolderName, tvCount;

        /**
         * The row layout carries both a selection checkbox and an info panel; folder rows hide the
         * checkbox and show the panel.
         */
        MyViewHolder(View view) {
            super(view);

            ivThumb = view.findViewById(R.id.ivThumb);
            cbSelection = view.findViewById(R.id.cbSelection);
            cbSelection.setVisibility(View.GONE);
            layInfo = view.findViewById(R.id.layInfo);
            layInfo.setVisibility(View.VISIBLE);
            tvFolderName = view.findViewById(R.id.tvFolderName);
            tvCount = view.findViewById(R.id.tvCount);
        }
    }

    public GalFolderAdapter(Context mContext, ArrayList<FolderModel> mFModels) {
        this.context = mContext;
        this.fModels = mFModels;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_folders, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        FolderModel fModel = fModels.get(position);
        holder.tvFolderName.setText(fModel.getFolderName());
        holder.tvCount.setText(String.valueOf(fModel.getMediaPaths().size()));

        // Each model must hold at least one path, as the thumbnail reads index 0. Caching is off
        // both on disk and in memory, so the image is decoded from the file again on every bind.
        Glide.with(context)
                .load("file://" + fModel.getMediaPaths().get(0))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .crossFade()
                .into(holder.ivThumb);
    }

    @Override
    public int getItemCount() {
        return fModels.size();
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap and a long press on a row of the RecyclerView into ClickListener calls.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        /**
         * The listener is kept in the field for taps and captured directly by the long-press
         * callback. The gesture detector is fed only from onInterceptTouchEvent.
         */
        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes GestureDetector.onTouchEvent report the finger-up of a
                    // single tap as handled, which is what triggers onClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press may land between rows; findChildViewUnder then returns null and
                    // nothing is reported.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Only events with a row under them are fed to the detector, so a gesture that starts
            // outside every row is never seen by it.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepts, so the rows and the RecyclerView's own scrolling still receive
            // every event; onTouchEvent is therefore not called and stays empty.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
