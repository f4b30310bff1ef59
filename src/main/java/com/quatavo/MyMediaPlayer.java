/*
 * Holds one static MediaPlayer shared across the app; constructing an instance prepares it to loop
 * a fixed mp3 at the root of external storage.
 */
package com.quatavo;

import android.media.MediaPlayer;
import android.os.Environment;

public class MyMediaPlayer {
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    public static int isReturnTo = 0;// 是否重新进入

    public MyMediaPlayer(String path) {
        initMediaPlayer(path);
    }

    public void initMediaPlayer(String path) {
        try {
            String FilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/K.Will-Melt.mp3";
            // 指定音频文件的路径
            mediaPlayer.setDataSource(FilePath);
            // 让mediaplayer进入到prepared状态
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            // Any failure, such as a missing file, is only printed.
            e.printStackTrace();
        }
    }
}
