/*
 * Stand-in for the cocos2d-x engine's Java activity (the engine is not rebuilt here):
 * a plain Activity, so that the game's activity can run under Robolectric.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
