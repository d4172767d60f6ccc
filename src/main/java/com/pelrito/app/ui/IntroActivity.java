/*
 * Runs the first-run intro as a paged carousel with one dot per page, a Next button and a Skip
 * link. A page-change callback highlights the matching dot. On the last page it turns Next into a
 * get-started button and hides Skip. Next on the last page and Skip both go through finishIntro,
 * which marks the intro seen, opens login and closes this screen.
 */
package com.pelrito.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.pelrito.app.Prefs;
import com.pelrito.app.R;

/**
 * First-run intro: swipeable pages with a row of dots, a Next button and a Skip link.
 */
public class IntroActivity extends AppCompatActivity {

    private ViewPager2 pager;
    private LinearLayout dots;
    private MaterialButton btnNext;
    private TextView tvSkip;
    private IntroPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        pager = findViewById(R.id.pager);
        dots = findViewById(R.id.dots);
        btnNext = findViewById(R.id.btn_next);
        tvSkip = findViewById(R.id.tv_skip);

        adapter = new IntroPagerAdapter();
        pager.setAdapter(adapter);

        // Dots are built from the adapter size so there is one per page, and the first dot is
        // marked before any page callback fires.
        buildDots(adapter.size());
        setActiveDot(0);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                setActiveDot(position);
                // Last means the final index: with three pages that is position 2.
                boolean last = position == adapter.size() - 1;
                btnNext.setText(last ? R.string.get_started : R.string.next);
                // INVISIBLE keeps the link's space, so the layout does not shift on the last page.
                tvSkip.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
            }
        });

        btnNext.setOnClickListener(v -> {
            int pos = pager.getCurrentItem();
            // Next moves forward with animation until the last page, and only there finishes the
            // intro.
            if (pos < adapter.size() - 1) {
                pager.setCurrentItem(pos + 1, true);
            } else {
                finishIntro();
            }
        });
        tvSkip.setOnClickListener(v -> finishIntro());
    }

    private void finishIntro() {
        // The flag is written before login starts and this activity finishes.
        Prefs.putBoolean(this, "intro_seen", true);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void buildDots(int count) {
        dots.removeAllViews();
        // Dots are 8dp wide with 4dp of margin on each side, converted to pixels by screen
        // density; at density 2 that gives 16px dots with 8px margins.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(gap, 0, gap, 0);
            lp.gravity = android.view.Gravity.CENTER_VERTICAL;
            dot.setLayoutParams(lp);
            dot.setBackgroundResource(R.drawable.dot_inactive);
            dots.addView(dot);
        }
    }

    private void setActiveDot(int active) {
        // The one dot whose index matches gets the active drawable; an index out of range leaves
        // every dot inactive.
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundResource(i == active ? R.drawable.dot_active : R.drawable.dot_inactive);
        }
    }
}
