/*
 * Click callback for the floating thumbnail, set through FloatView.setFloatListener.
 */
package com.bm001.arena.service.floatview;

public interface FloatViewListener {
    void onClick();
}
