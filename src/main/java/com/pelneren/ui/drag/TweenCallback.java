/*
 * Package-private listener for a tween's start, each new x/y value, and its end.
 */
package com.pelneren.ui.drag;

interface TweenCallback {
    void onTweenStarted();

    void onTweenValueChanged(float x, float y);

    void onTweenFinished();
}
