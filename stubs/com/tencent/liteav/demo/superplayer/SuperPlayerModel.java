// Stand-in for the player SDK (a renderer's UI, served by no registry): see SuperPlayerView.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {
    public String title;
    public String url;
}
