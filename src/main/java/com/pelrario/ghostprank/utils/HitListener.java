/*
 * Callback for the game view: onHit gets the points from a touch, and onFinish signals the end.
 */
package com.pelrario.ghostprank.utils;

public interface HitListener {
	void onHit(int points);
	void onFinish();
}
