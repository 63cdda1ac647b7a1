// Stand-in for an outside draw-on-photo brush library that cannot be had here.
package com.km.drawonphotolib.brushstyles;

/**
 * Is handed the brush chosen in the brush panel.
 */
public interface b {
    void a(Object brush);
}
