/*
 * Launcher screen that starts Mobile Ads initialization, builds both slide views up front and
 * serves them from an inline PagerAdapter. Each slide's button runs a SlideActionListener.
 * IntroNextListener moves the pager on through getPager, and IntroFinishListener closes the
 * activity.
 */
package com.alvotra.photowidgetad.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.intro.slides.listener.SlideActionListener;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.appintro.model.IntroPage;
import com.alvotra.photowidgetad.appintro.util.FontCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: two intro slides. The first slide's button moves on to the second, whose button
 * closes the intro.
 */
public class IntroActivity extends AppCompatActivity {

    private ViewPager pager;
    private final List<View> slides = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is set; initialization runs on its own and reports to
        // AdsInitListener.
        MobileAds.initialize(this, new AdsInitListener(this));
        setContentView(R.layout.activity_intro);
        // Must be assigned before buildSlide runs, because slides are inflated against the pager
        // to get its layout params.
        pager = findViewById(R.id.intro_pager);
        slides.add(buildSlide(R.string.intro_title_1, R.string.intro_description_1, R.drawable.example_img,
                R.string.intro_next, new IntroNextListener(this)));
        slides.add(buildSlide(R.string.intro_title_2, R.string.intro_description_2, R.drawable.icon_tree_normal,
                R.string.intro_start, new IntroFinishListener(this)));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the slide view itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same View objects stay in slides for the whole activity, so destroyItem must
                // detach a slide before it is added again; addView throws for a view that already
                // has a parent.
                container.addView(slides.get(position));
                return slides.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private View buildSlide(int title, int description, int image, int label, final SlideActionListener action) {
        // The slide's texts pass through an IntroPage model and are read back from it to fill the
        // views.
        IntroPage page = new IntroPage();
        page.setTitle(getText(title));
        page.setDescription(getText(description));
        page.setImageRes(image);
        page.setPrimaryLabel(getString(label));

        View slide = getLayoutInflater().inflate(R.layout.intro_slide, pager, false);
        TextView titleView = slide.findViewById(R.id.slide_title);
        titleView.setText(page.getTitle());
        // FontCache is given the asset path and this activity.
        titleView.setTypeface(FontCache.loadTypeface("fonts/molesk.ttf", this));
        ((TextView) slide.findViewById(R.id.slide_description)).setText(page.getDescription());
        ((ImageView) slide.findViewById(R.id.slide_image)).setImageResource(page.getImageRes());
        Button button = slide.findViewById(R.id.slide_button);
        button.setText(page.getPrimaryLabel());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // action is declared final so the anonymous listener can capture it.
                action.onAction();
            }
        });
        return slide;
    }

    public ViewPager getPager() {
        // IntroNextListener uses this to turn the page.
        return pager;
    }
}
