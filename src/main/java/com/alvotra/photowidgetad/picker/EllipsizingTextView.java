/*
 * A TextView that shortens its text to fit its max line count by cutting out the middle and
 * inserting "...", so the start and end of the full text stay visible. Text changes and max-line
 * changes set needsRelayout, and the next onDraw measures the full text with a StaticLayout at the
 * view's content width, trims it, and sets the shorter text. While that text is being set,
 * settingText stops onTextChanged from overwriting fullText. Listeners in the list are told
 * whenever the shortened state flips.
 */
package com.alvotra.photowidgetad.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EllipsizingTextView extends TextView {
  private final List listeners = new ArrayList();
  private boolean isEllipsized;
  private boolean needsRelayout;
  private boolean settingText;
  private String fullText;
  // These run after TextView's constructor, so they keep what its layout attributes set.
  private int maxLines = super.getMaxLines() == Integer.MAX_VALUE ? -1 : super.getMaxLines();
  private float lineSpacingMultiplier = getLineSpacingMultiplier();
  private float lineSpacingExtra = getLineSpacingExtra();

  public EllipsizingTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setEllipsize(TextUtils.TruncateAt where) {
    // Ellipsize settings are not respected
  }

  /**
   * The value is stored so getMaxLines reports it even when TextView's own getter would differ;
   * the flag makes the next draw re-fit the text.
   */
  public void setMaxLines(int maxLines) {
    super.setMaxLines(maxLines);
    this.maxLines = maxLines;
    this.needsRelayout = true;
  }

  public int getMaxLines() {
    return maxLines;
  }

  /**
   * Copies are kept so createLayout measures lines with the same spacing the TextView draws with.
   */
  public void setLineSpacing(float add, float mult) {
    this.lineSpacingExtra = add;
    this.lineSpacingMultiplier = mult;
    super.setLineSpacing(add, mult);
  }

  protected void onTextChanged(CharSequence text, int start, int before, int after) {
    super.onTextChanged(text, start, before, after);
    // Skipped while ellipsizeToFit sets the shortened string, so fullText always keeps the
    // untruncated text.
    if(!this.settingText) {
      this.fullText = text.toString();
      this.needsRelayout = true;
    }
  }

  protected void onDraw(Canvas canvas) {
    if(this.needsRelayout) {
      // Built-in ellipsizing is turned off so TextView does not shorten the already shortened text
      // again.
      super.setEllipsize(null);
      this.ellipsizeToFit();
    }

    super.onDraw(canvas);
  }

  private void ellipsizeToFit() {
    int maxLines = this.getMaxLines();
    String ellipsized = this.fullText;
    boolean ellipsize = false;
    if(maxLines != -1) {
      Layout layout = this.createLayout(ellipsized);
      if(layout.getLineCount() > maxLines) {
        ellipsize = true;
        int cutLength = ellipsized.length() - layout.getLineEnd(maxLines - 1);

        String head = fullText.substring(0, (fullText.length() - cutLength) / 2);
        String tail = fullText.substring(Math.min(fullText.length(), (fullText.length() - cutLength) / 2 + cutLength + 2), fullText.length());
        // Head and tail lose a character each until the text fits; tail is never longer than head.
        for(; createLayout(head + "..." + tail).getLineCount() > maxLines && head.length() > 0; head = head.substring(0, head.length() - 1), tail = tail.substring(Math.min(1, tail.length()))) {
        }
        ellipsized = head + "..." + tail;
      }
    }

    // setText runs only when the result differs from what is shown, and the guard around it keeps
    // fullText unchanged.
    if(!ellipsized.equals(this.getText())) {
      this.settingText = true;

      try {
        this.setText(ellipsized);
      } finally {
        this.settingText = false;
      }
    }

    this.needsRelayout = false;
    if(ellipsize != this.isEllipsized) {
      this.isEllipsized = ellipsize;
      Iterator listenerIterator = this.listeners.iterator();

      while(listenerIterator.hasNext()) {
        EllipsizeListener listener = (EllipsizeListener)listenerIterator.next();
        listener.ellipsizeStateChanged(ellipsize);
      }
    }

  }

  /**
   * Lines are measured at the width inside the padding with includepad false, so the line count
   * matches what this view draws.
   */
  private Layout createLayout(String text) {
    return new StaticLayout(text, this.getPaint(), this.getWidth() - this.getPaddingLeft() - this.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
  }
}
