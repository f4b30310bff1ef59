/*
 * Holds one static MediaPlayer shared across the app; constructing an instance prepares it to loop
 * the audio file at the given path.
 */
package com.quatavo;

import android.media.MediaPlayer;

public class MyMediaPlayer {
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    public static int isReturnTo = 0;// 是否重新进入

    public MyMediaPlayer(String path) {
        initMediaPlayer(path);
    }

    public void initMediaPlayer(String path) {
        try {
            // 指定音频文件的路径
            mediaPlayer.setDataSource(path);
            // 让mediaplayer进入到prepared状态
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            // Any failure, such as a missing file, is only printed.
            e.printStackTrace();
        }
    }
}
