package com.NorriRen.Admin;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity, which a tap on a push notification opens
 */
public class CustomUnityPlayerActivity extends UnityPlayerActivity {
}
