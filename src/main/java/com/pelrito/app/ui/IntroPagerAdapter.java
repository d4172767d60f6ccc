/*
 * Supplies a fixed set of two onboarding slides to a RecyclerView-based pager. Each page holds one
 * drawable and two string resource ids. onCreateViewHolder inflates an item_intro view per holder,
 * and onBindViewHolder copies the page at the given position into that holder's views. size() and
 * getItemCount() both report the array length, so adding an entry to pages is enough to add a
 * slide.
 */
package com.pelrito.app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrito.app.R;

/** Two-slide onboarding pager. */
public class IntroPagerAdapter extends RecyclerView.Adapter<IntroPagerAdapter.VH> {

    static class Page {
        final int image, title, body;
        Page(int image, int title, int body) {
            this.image = image; this.title = title; this.body = body;
        }
    }

    private final Page[] pages = {
            new Page(R.drawable.ic_intro_call, R.string.intro1_title, R.string.intro1_body),
            new Page(R.drawable.ic_intro_channels, R.string.intro2_title, R.string.intro2_body),
    };

    public int size() { return pages.length; }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_intro, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        // The position comes from getItemCount, so it always falls inside the pages array.
        Page p = pages[position];
        h.image.setImageResource(p.image);
        h.title.setText(p.title);
        h.body.setText(p.body);
    }

    @Override
    public int getItemCount() { return pages.length; }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, body;

        VH(View v) {
            super(v);
            // The views are looked up once per holder, so binding does not search the view tree
            // again.
            image = v.findViewById(R.id.iv_illustration);
            title = v.findViewById(R.id.tv_title);
            body = v.findViewById(R.id.tv_body);
        }
    }
}
