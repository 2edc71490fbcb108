/*
 * Tutorial screen that inflates six copies of one page layout, each with a matching dot, and hands
 * them to a pager adapter and a page change listener. Both the adapter and the listener receive
 * the activity itself. Taps on two pages come back through onPageFourClick and onPageFiveClick,
 * which open the offer dialog and the finish dialog.
 */
package com.alvotra.photowidgetad.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvotra.photowidgetad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tutorial: six pages with a dot each. Page 5 offers the ad-free app, page 6 ends the tutorial.
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * Left package-private so the adapter and dot listener, which hold this activity, can reach
     * pages and dots.
     */
    List<View> pages = new ArrayList<>();
    View[] dots;
    PageDecorator pageDecorator;
    FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        analytics = FirebaseAnalytics.getInstance(this);
        pageDecorator = new PageDecorator(this);

        ViewPager pager = findViewById(R.id.about_pager);
        LinearLayout dotsContainer = findViewById(R.id.dots_container);
        LayoutInflater inflater = getLayoutInflater();
        // Ten dp in pixels. At density 3.0 each dot is 30 px square, with 15 px margins on either
        // side.
        int dotSize = (int) (10 * getResources().getDisplayMetrics().density);
        dots = new View[6];
        for (int i = 0; i < dots.length; i++) {
            // Inflated against the pager to get its layout params but not attached; the adapter
            // adds each page when it is shown.
            pages.add(inflater.inflate(R.layout.about_page, pager, false));
            dots[i] = new View(this);
            // Dot 0 starts white because the pager opens on page 0.
            dots[i].setBackgroundResource(i == 0 ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            dotsContainer.addView(dots[i], params);
        }
        pager.setAdapter(new AboutPagerAdapter(this));
        pager.addOnPageChangeListener(new PageChangeDotsListener(this));
    }

    void onPageFourClick() {
        // The positive button hands off to MarketLinkClickListener and the negative one to
        // DismissDialogListener.
        new AlertDialog.Builder(this)
                .setTitle(R.string.fragment_pro)
                .setMessage(R.string.about_buy_message)
                .setPositiveButton(R.string.ok, new MarketLinkClickListener(this))
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this))
                .show();
    }

    void onPageFiveClick() {
        new MaterialDialog.Builder(this)
                .title(R.string.tutorial_finish_title)
                .content(R.string.tutorial_finish_message)
                .positiveText(R.string.ok)
                .onPositive(new TutorialFinishListener(this))
                .show();
    }
}
