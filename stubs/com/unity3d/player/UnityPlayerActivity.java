// Stand-in for the Unity engine's UnityPlayerActivity, which the engine supplies on a device:
// a plain activity, so that the game's activity can be opened here without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
