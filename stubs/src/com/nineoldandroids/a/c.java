// Stand-in for the animator listener that the number picker names com.nineoldandroids.a.c:
// a class whose methods a subclass overrides.
//   a(a)  a run of the animator has ended (not told after cancel()).
//   b(a)  start() was called; told before the run begins, so the animator's c() then says
//         whether the previous run is still going.
package com.nineoldandroids.a;

public abstract class c {

    public void a(a animation) {
    }

    public void b(a animation) {
    }
}
