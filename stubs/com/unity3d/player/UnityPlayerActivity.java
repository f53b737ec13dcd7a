// Stand-in for Unity's player activity, which hosts the game; Unity itself can't be had here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
