/*
 * Feeds a ListView of settings rows, pairing items[i] as the label with icons[i] as the image. It
 * inflates settings_options for new rows and reuses recycled ones.
 */
package com.lornezo.photovideolocker.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornezo.photovideolocker.R;

public class SettingsAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    int[] icons;
    String[] items;
    Context context;

    public SettingsAdapter(Context mContext, String[] mItems, int[] mIcons) {
        context = mContext;
        items = mItems;
        icons = mIcons;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count comes from items alone, so icons needs at least as many entries for
        // getView to find an icon for every row.
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than the label.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.settings_options, null);
        }
        TextView tvItem = vi.findViewById(R.id.tvItem);
        // The font is loaded from assets on every call, including for reused rows.
        Typeface font = Typeface.createFromAsset(context.getAssets(),"Roboto-Italic.ttf");
        tvItem.setTypeface(font);
        ImageView ivIcon = vi.findViewById(R.id.ivSetIcon);
        tvItem.setText(items[position]);
        ivIcon.setImageResource(icons[position]);
        return vi;
    }
}
