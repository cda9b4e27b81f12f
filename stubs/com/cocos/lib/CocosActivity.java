// Stand-in for the Cocos Creator engine's activity: a plain Activity the game's activity extends.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
