/*
 * Shows the media files of one folder as checkable thumbnails and tracks which files the user has
 * ticked. The constructor fixes the folder by index and sizes a per-row boolean array to that
 * folder's path count. Each bind then reads the same path list to load the image and restore the
 * tick. Ticked paths are also collected in the static checked_item list, which each new adapter
 * replaces, so other code can read the selection from there.
 */
package com.lornezo.photovideolocker.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.models.FolderModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {

    private Context context;
    private ArrayList <FolderModel> fModels = new ArrayList<>();
    private int folderPosition;
    /**
     * Paths ticked in the current adapter, in the order they were ticked; it is shared statically
     * and replaced by each constructor.
     */
    public static ArrayList<String> checked_item;
    /**
     * Tick state by position, kept apart from the views because RecyclerView reuses holders for
     * different positions.
     */
    private boolean[] selectedList;

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivMedia;
        CheckBox cbSelection;
        LinearLayout layInfo;

        MyViewHolder(View view) {
            super(view);

            ivMedia = view.findViewById(R.id.ivThumb);
            cbSelection = view.findViewById(R.id.cbSelection);
            // The shared row layout is reused with the checkbox forced visible and the info area
            // hidden.
            cbSelection.setVisibility(View.VISIBLE);
            layInfo = view.findViewById(R.id.layInfo);
            layInfo.setVisibility(View.GONE);
        }
    }

    public MediaAdapter(Context mContext, ArrayList <FolderModel> mFModels, int mFolderPosition) {
        this.context = mContext;
        this.fModels = mFModels;
        this.folderPosition = mFolderPosition;
        checked_item = new ArrayList<>();
        // The length is fixed here, so positions beyond the path count at construction fall
        // outside this array.
        selectedList = new boolean[fModels.get(folderPosition).getMediaPaths().size()];
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_folders, parent, false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Detaching the previous listener first stops setChecked below from firing a recycled
        // holder's listener and changing another position's state.
        holder.cbSelection.setOnCheckedChangeListener(null);

        if(selectedList[position]){
            holder.cbSelection.setChecked(true);
        }else{
            holder.cbSelection.setChecked(false);
        }

        // Loads the local file with both disk and memory caches off, so every bind reads the file
        // again.
        Glide.with(context)
                .load("file://" + fModels.get(folderPosition).getMediaPaths().get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .crossFade()
                .into(holder.ivMedia);

        holder.cbSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    // The listener fires only on a real change, so each tick adds a path once and
                    // each untick removes it once.
                    checked_item.add(fModels.get(folderPosition).getMediaPaths().get(position));
                    selectedList[position] = true;
                }
                else {
                    // remove(Object) drops the first equal path string.
                    checked_item.remove(fModels.get(folderPosition).getMediaPaths().get(position));
                    selectedList[position] = false;
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return fModels.get(folderPosition).getMediaPaths().size();
    }

}
