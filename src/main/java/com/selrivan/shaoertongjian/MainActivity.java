package com.selrivan.shaoertongjian;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: Unity's player, which also hands the QQ app's answers on to TencentQQ.
 */
public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TencentQQ.onActivityResult(requestCode, resultCode, data);
    }
}
