package com.zenrebex.menzhionlineschool.base.AliVedioActivity;

import android.content.res.Configuration;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.blankj.utilcode.util.TimeUtils;
import com.zenrebex.menzhionlineschool.HttpUrl.Url;
import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.ToastTool;
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the screens that play a lecture or a live stream in their layout's R.id.video_view. A VOD
 * lecture first gets its play credentials from the server (requestVidSts); the player then reports
 * its position in seconds to onPlayerListenter once a second while playing. Turning the device
 * switches the player between small and full screen (VedioOrientationChangeListener).
 */
public class AliyunPlayerView extends BaseCompatActivity {
    private static final int REQCODE_VID_STS = 9101;
    private static final int REQCODE_WATCH_TIME = 9102;
    private final boolean fullScreen;
    protected AliyunVodPlayerView mAliyunVodPlayerView;
    /** The video asked for last, as PostBroadTime reports it. */
    protected String videoId = "";
    private String title = "";

    /** fullScreen: the player starts in full screen. */
    public AliyunPlayerView(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** Takes the layout's player and listens to it; call after setContentView. */
    public void PlayerView() {
        mAliyunVodPlayerView = findViewById(R.id.video_view);
        mAliyunVodPlayerView.changeScreenMode(fullScreen ? AliyunScreenMode.Full : AliyunScreenMode.Small);
        mAliyunVodPlayerView.setOnProgressListener(position -> onPlayerListenter((int) (position / 1000)));
        mAliyunVodPlayerView.setOnErrorListener(ToastTool.Companion::show);
    }

    /** Plays a stream, such as a live one, at its address. */
    public void startPlayerByUrl(String url) {
        UrlSource source = new UrlSource();
        source.setUri(url);
        mAliyunVodPlayerView.setTitle(url);
        mAliyunVodPlayerView.setLocalSource(source);
    }

    /** Asks the server for the video's play credentials; the lecture plays once they arrive. */
    public void requestVidSts(String videoId, String lectureId, String title) {
        this.videoId = videoId;
        this.title = title;
        PlayParameter.Vid = videoId;
        // the app's own holder, which the live room sets for a stream and PostBroadTime reports
        com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter.LectureId = lectureId;
        Map<String, String> params = new HashMap<>();
        params.put("lectureId", lectureId);
        GETParams(this, REQCODE_VID_STS, Url.GETVID + videoId, REQCODE_VID_STS, params, false);
    }

    /** The position played, in seconds. */
    public void onPlayerListenter(int position) {
    }

    public void VedioOrientationChangeListener(AliyunScreenMode mode) {
    }

    public AliyunScreenMode getCurrentScreenMode() {
        return mAliyunVodPlayerView.getScreenMode();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AliyunScreenMode mode = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? AliyunScreenMode.Full : AliyunScreenMode.Small;
        mAliyunVodPlayerView.changeScreenMode(mode);
        VedioOrientationChangeListener(mode);
    }

    /** Reports the time spent on the course's video, from startTime to now, and the position reached. */
    public void PostBroadTime(String courseId, String videoId, String startTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("courseId", courseId);
            json.put("videoId", videoId);
            json.put("lectureId", com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter.LectureId);
            json.put("startTime", startTime);
            json.put("endTime", TimeUtils.getNowString());
            json.put("watchTime", mAliyunVodPlayerView.getCurrentPosition() / 1000);
        } catch (JSONException e) {
            return;
        }
        POST(this, REQCODE_WATCH_TIME, Url.PostViewingTime, json, REQCODE_WATCH_TIME, false);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String data) throws JSONException {
        super.handlerRespSuccess(requestCode, data);
        if (requestCode == REQCODE_VID_STS) {
            JSONObject reply = new JSONObject(data);
            if (reply.optInt("code") != 0) {
                ToastTool.Companion.show(reply.optString("msg"));
                return;
            }
            JSONObject sts = reply.getJSONObject("object");
            PlayParameter.PLAY_PARAM_AK_ID = sts.getString("accessKeyId");
            PlayParameter.PLAY_PARAM_AK_SECRE = sts.getString("accessKeySecret");
            PlayParameter.PLAY_PARAM_SCU_TOKEN = sts.getString("securityToken");
            VidSts vidSts = new VidSts();
            vidSts.setVid(videoId);
            vidSts.setAccessKeyId(PlayParameter.PLAY_PARAM_AK_ID);
            vidSts.setAccessKeySecret(PlayParameter.PLAY_PARAM_AK_SECRE);
            vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
            vidSts.setRegion(PlayParameter.PLAY_PARAM_REGION);
            mAliyunVodPlayerView.setTitle(title);
            mAliyunVodPlayerView.setVidSts(vidSts);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAliyunVodPlayerView != null) mAliyunVodPlayerView.onDestroy();
    }
}
