// Stand-in for the Aliyun player UI module's play settings (the module is copied into apps, and the app's
// copy adds the lecture and video ids): the credentials of the video being played or downloaded.
package com.aliyun.vodplayerview.constants;

public class PlayParameter {
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";
    public static String PLAY_PARAM_REGION = "cn-shanghai";
    public static String LectureId = "";
    public static String Vid = "";
}
