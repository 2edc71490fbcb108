// Stand-in for the intro-slides library's SlideActionListener: the action of a slide's button.
package com.intro.slides.listener;

public interface SlideActionListener {

    void onAction();
}
