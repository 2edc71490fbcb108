/*
 * Loads the tutorial titles, texts and font once, then decorate fills any page view with the
 * entries at its position.
 */
package com.alvotra.photowidgetad.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.appintro.util.FontCache;

/**
 * Fills a tutorial page with its title and text, set in the app's font.
 */
class PageDecorator {

    final String[] titles;
    final String[] texts;
    /**
     * One Typeface is shared by every page.
     */
    final Typeface typeface;

    PageDecorator(Context context) {
        titles = context.getResources().getStringArray(R.array.about_titles);
        texts = context.getResources().getStringArray(R.array.about_texts);
        typeface = FontCache.loadTypeface("fonts/molesk.ttf", context);
    }

    /**
     * position indexes both arrays, so it must be below the shorter array's length or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    void decorate(View page, int position) {
        TextView title = page.findViewById(R.id.about_title);
        title.setText(titles[position]);
        title.setTypeface(typeface);
        TextView text = page.findViewById(R.id.about_text);
        text.setText(texts[position]);
        text.setTypeface(typeface);
    }
}
