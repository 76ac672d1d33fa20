/*
 * Turns an array of strings into centred TextView slides, one per entry, with the position also
 * serving as item id. The array is kept by reference, so later changes to it show on the next
 * getView.
 */
package com.zenvevio.universaledu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The home screens' slider adapter: one text slide per entry.
 */
public class SliderAdp extends BaseAdapter {
    String[] texts;

    public SliderAdp(String[] texts) {
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so it must be a TextView this adapter made; gravity
        // and text are set every time because that view may still show another slide.
        TextView slide = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
        slide.setGravity(Gravity.CENTER);
        slide.setText(texts[position]);
        return slide;
    }
}
