// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.b;

/**
 * A drawing object's settings: a() alpha, b() colour, c() shadow x, d() blur radius, f() shadow y.
 */
public interface g {
    int a();

    int b();

    int c();

    float d();

    int f();
}
