/*
 * Plays one audio item fetched by id and keeps the screen in step with playback. request() tears
 * down the current player and progress thread, then fetches the item's info. setInfo() fills the
 * views, builds a new MediaPlayer and binds the share and favorite buttons to that item. Once the
 * player is prepared, playback starts and setSeekBar() runs a background loop. The loop moves the
 * seek bar and saves the percent played under a per-id key, which AudioRecordFragment reads back.
 * The previous and next buttons swap id and run request() again, and onDestroy() stops the player
 * and the loop.
 */
package com.quatavo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.quatavo.bean.VAInfoData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.utils.API;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import cz.msebera.android.httpclient.Header;

public class AudioPlayActivity extends BaseActivity implements View.OnClickListener {


    ImageView ivBack;
    ImageView iv;
    TextView tvTitle;
    TextView tvName;
    ImageView ivAudioPre;
    ImageView ivAudioNext;
    ImageView ivAudioPlay;
    /**
     * Id of the item being played; the previous and next buttons change it before calling
     * request() again.
     */
    String id;
    TextView tvLength;
    SeekBar seekBar;
    LinearLayout llTranscript;
    LinearLayout llShare;
    LinearLayout llCollect;
    LinearLayout llComment;
    /**
     * nextid and preid equal id when there is no neighbour, which is how onClick tells that the
     * end of the list was reached.
     */
    String nextid;
    String preid;
    String content;
    /**
     * Replaced on every load: request() releases the old player and setInfo() creates a new one.
     */
    private MediaPlayer player;
    /**
     * Progress loop started by setSeekBar(); it must be interrupted before a new one starts, or
     * two loops would write progress at once.
     */
    private Thread thread;
    boolean isPlay;
    /**
     * Set in onDestroy; a reply that comes later is dropped.
     */
    boolean destroyed;
    ImageView ivCollect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_audio_player);
        Intent intent = getIntent();
        if (intent != null)
            id = intent.getStringExtra("id");
        initView();
        // request() runs before player is created, so on the first load its release branch is skipped.
        request();
        player = new MediaPlayer();
    }

    VAInfoData data = new VAInfoData();

    /**
     * Stops and releases the old player and interrupts the progress loop before fetching, so the
     * old item's audio and progress writes end when the user moves to another item.
     */
    private void request() {
        if (player != null) {
            try {
                if (player.isPlaying())
                    player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        if (thread != null) {
           thread.interrupt();
        }
        seekBar.setProgress(0);
        QWRequestParams params = new QWRequestParams();
        params.put("id", id);

        HttpClientUtil.getInstance(this).sendRequest("GET", "http://www.app-server.example/Api/va/info", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "获取音频数据异常", Toast.LENGTH_SHORT).show();
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                VAInfoData data;
                try {
                    // The item's fields are under "data"; a failure while parsing shows a toast
                    // and returns, leaving the screen as it was.
                    String dataJson = JSON.parseObject(responseString).getString("data");
                    data = JSON.parseObject(dataJson, VAInfoData.class);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "获取音频数据异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }
                if (destroyed)
                    return;
                setInfo(data);
            }
        });
    }

    private void setInfo(final VAInfoData data) {
        if (thread != null) {
          thread.interrupt();
        }
        this.data = data;
        nextid = data.getNext();
        preid = data.getPrev();
        tvLength.setText(data.getLength());
        // A missing or "0" neighbour id is replaced by the current id. On the first item, for
        // example, a prev of "0" makes preid equal id, so pressing previous only shows a toast.
        if (TextUtils.isEmpty(nextid) || nextid.equals("0"))
            nextid = id;
        if (TextUtils.isEmpty(preid) || preid.equals("0"))
            preid = id;
        content = data.getContent();
        tvTitle.setText(data.getTitle());
        tvName.setText(data.getT_name());
        try {

            // Each load gets a fresh player; playback does not start here but in onPrepared once
            // the source is ready. The player made in onCreate is released first.
            if (player != null)
                player.release();
            player = new MediaPlayer();
            player.reset();
            // Any failure while setting up the player is only logged, and the rest of setInfo
            // still fills the cover, the favorite icon and the buttons.
            player.setDataSource(data.getAv_url());
            player.prepareAsync();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("max", mp.getDuration() + "");
                    // The duration is in milliseconds, so seek bar progress and the player's
                    // position share one scale and can be passed to each other directly.
                    seekBar.setMax(mp.getDuration());
                    mp.start();
                    // Records a play of this item once playback starts; the reply is ignored.
                    QWRequestParams params = new QWRequestParams();
                    params.put("type", 2);
                    params.put("va_id", data.getId());
                    HttpClientUtil.getInstance(getApplicationContext()).sendRequest("POST", "https://www.app-server.example/Api/va/add_play_history", params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        }
                    });
                    // The loop starts only after the player is prepared, so getCurrentPosition and
                    // getDuration have a valid source.
                    setSeekBar();
                }
            });
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(this).load(data.getImg()).transform(new GlideCircleTransform(this)).into(iv);
        // is_favorite "0" shows the gray star, any other value the yellow one.
        if (data.getIs_favorite().equals("0")){
            Glide.with(this).load(R.drawable.audio_star_gray).into(ivCollect);
        }else {
            Glide.with(this).load(R.drawable.audio_star_yellow).into(ivCollect);
        }
        // The share and favorite listeners are set here, not in initView, so they only respond
        // after the first load and always use the data of the current item.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA[] list = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
                new ShareAction(AudioPlayActivity.this)
                        .setDisplayList(list)
                        .withText(data.getTitle())
                        .withTitle(data.getTitle())
                        .withTargetUrl(data.getShare_url())
                        .withMedia(new UMImage(getApplication(), R.mipmap.logo))
                        .setListenerList(new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Toast.makeText(AudioPlayActivity.this, share_media.name() + " 分享成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                            }
                        })
                        .open();
            }
        });
        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QWRequestParams params = new QWRequestParams();
                params.put("activity_id", data.getId());
                params.put("type", 3);
                HttpClientUtil.getInstance(getApplicationContext()).sendRequest("POST", API.INTO_FAVORITE, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // The login check runs on the reply, before it is read; if it fails
                        // nothing else happens.
                        if (!LoginUtil.checkLoginState(AudioPlayActivity.this))
                            return;
                        JSONObject object = JSON.parseObject(responseString);
                        // A non-zero code shows the server's msg and leaves the star as it is.
                        if (object.getInteger("code") != 0) {
                            Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // status in the reply is the favorite state after the toggle: 0 shows the
                        // gray star, anything else the yellow one.
                        if (object.getJSONObject("data").getInteger("status") == 0) {
                            Glide.with(getApplicationContext()).load(R.drawable.audio_star_gray).into(ivCollect);
                        } else {
                            Glide.with(getApplicationContext()).load(R.drawable.audio_star_yellow).into(ivCollect);
                        }
                    }
                });
            }
        });
    }

    // Updates the seek bar and stores the playback progress once a second until interrupted
    private void setSeekBar() {
        // The loop reads player and id again on every pass, so it always reports the player and item
        // that are current at that moment.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        int position = player.getCurrentPosition();
                        seekBar.setProgress(position);

                        Log.e("seek", position + "");
                        // Saves the percent played, for example 30000 ms out of 120000 ms stores
                        // 25.0. The key joins "va_progress" with the id, and AudioRecordFragment
                        // reads the same key.
                        SPUtils.put(getApplicationContext(), "va_progress" + id, (position * 100.0f / player.getDuration()));

                        // Thread.sleep is static and pauses the loop thread for one second; an
                        // interrupt during the sleep ends up in the catch below.
                        Thread.sleep(1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only an interrupt stops the loop; any other exception is logged and the
                        // loop tries again, unless it was interrupted meanwhile (request() sets player
                        // to null before it interrupts the loop, which would spin on it).
                        if (e instanceof InterruptedException || Thread.currentThread().isInterrupted())
                            return;
                    }
                }
            }
        });

        thread.start();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv = (ImageView) findViewById(R.id.iv_img);
        tvTitle = (TextView) findViewById(R.id.tv_audio_title);
        tvName = (TextView) findViewById(R.id.tv_audio_name);
        ivAudioPre = (ImageView) findViewById(R.id.iv_pre);
        ivAudioNext = (ImageView) findViewById(R.id.iv_next);
        ivAudioPlay = (ImageView) findViewById(R.id.iv_play_pause);
        ivAudioPlay.setOnClickListener(this);
        ivAudioNext.setOnClickListener(this);
        ivAudioPre.setOnClickListener(this);
        tvLength = (TextView) findViewById(R.id.tv_length);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        llTranscript = (LinearLayout) findViewById(R.id.ll_1);
        llShare = (LinearLayout) findViewById(R.id.ll_2);
        llCollect = (LinearLayout) findViewById(R.id.ll_3);
        llComment = (LinearLayout) findViewById(R.id.ll_4);
        // llComment and llTranscript get their own listeners here, so the switch in onClick is never reached for
        // them.
        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AudioPlayActivity.this, CommentlistActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
        llTranscript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YWView();
            }
        });
        // The max value is the duration in ms, so the progress value here is a position in ms.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("seek", "progress : " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user lets go of the thumb, not on every step of the drag,
                // and not while the next item is loading and there is no player.
                if (player != null)
                    player.seekTo(seekBar.getProgress());
            }
        });
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
    }

    @Override
    public void onClick(View v) {
        // Only the play, previous and next buttons are registered with this listener, so only
        // those cases run.
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.ll_1:
                YWView();
                break;
            case R.id.ll_2:
                share();
                break;
            case R.id.ll_3:
                collect();
                break;
            case R.id.ll_4:
                comment();
                break;
            case R.id.iv_play_pause:
                playpause();
                break;
            case R.id.iv_pre:
                // preid equal to id means there is no previous item (see setInfo), so nothing is
                // reloaded.
                if (id.equals(preid)) {
                    Toast.makeText(this, "没有上一首了", Toast.LENGTH_SHORT).show();
                    return;
                }
                seekBar.setProgress(0);
                if (player!=null&&player.isPlaying()){
                    player.seekTo(0);
                }
                // Switching id before request() makes the new request and the progress key use the
                // new item.
                id = preid;
                request();
                break;
            case R.id.iv_next:
                if (id.equals(nextid)) {
                    Toast.makeText(this, "没有下一首了", Toast.LENGTH_SHORT).show();
                    return;
                }
                seekBar.setProgress(0);
                if (player!=null&&player.isPlaying()){
                    player.seekTo(0);
                }
                id = nextid;
                request();
                break;
        }
    }

    /**
     * Does nothing while the next item is loading and there is no player. The icon follows the
     * player state: pausing shows the play icon and starting shows the pause icon.
     */
    private void playpause() {
        if (player == null)
            return;
        if (player.isPlaying()) {
            player.pause();
            Glide.with(getApplicationContext()).load(R.drawable.audio_play).into(ivAudioPlay);
        } else {
            player.start();
            Glide.with(getApplicationContext()).load(R.drawable.audio_pause).into(ivAudioPlay);
        }
        // Flips on every tap, so it mirrors the play state only if it started in step with the
        // player.
        isPlay = !isPlay;
    }


    private void collect() {
    }

    private void share(){
        ShareUtil.getInstance(this).share(data.getShare_url(),data.getImg(),data.getTitle(),data.getContent());
    }
    private void comment() {
    }
    private void YWView() {
        Intent intent = new Intent(this, YwActivity.class);
        // content is set by setInfo, so it stays null until the first load succeeds.
        intent.putExtra("content", content);
        startActivity(intent);
    }

    private void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Stops and releases the player and interrupts the loop so that no audio or progress
        // writes go on after the screen closes.
        if (player != null) {
            try {
                if (player.isPlaying())
                    player.stop();
                player.release();
            } catch (Exception e) {
            }
        }
        if (thread != null) {
            thread.interrupt();
        }
    }
}
