// Stand-in for the animator that the number picker names com.nineoldandroids.a.a, handing on to
// android.animation.ValueAnimator over int values. Its one obfuscated member:
//   c()  true while a run is going (from start() until it ends or is cancelled).
// The rest is plainly named: a(int...) makes it, setIntValues, setDuration, setListener (a c,
// told b(a) on start() and a(a) when a run ends), start, cancel, getAnimatedValue (the current int).
package com.nineoldandroids.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class a {
    private final ValueAnimator animator;
    private c listener;
    private boolean cancelled;

    public a(int... values) {
        animator = ValueAnimator.ofInt(values);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.a(a.this);
                }
            }
        });
    }

    public void setIntValues(int... values) {
        animator.setIntValues(values);
    }

    public a setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setListener(c listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.b(this);
        }
        cancelled = false;
        animator.start();
    }

    public void cancel() {
        cancelled = true;
        animator.cancel();
    }

    public boolean c() {
        return animator.isRunning();
    }

    public int getAnimatedValue() {
        return (Integer) animator.getAnimatedValue();
    }
}
