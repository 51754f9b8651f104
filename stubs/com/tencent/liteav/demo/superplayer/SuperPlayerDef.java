// Stand-in for the player SDK (a renderer's UI, served by no registry): see SuperPlayerView.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {
    public enum PlayerState {
        LOADING, PLAYING, PAUSE, END, ERROR
    }
}
