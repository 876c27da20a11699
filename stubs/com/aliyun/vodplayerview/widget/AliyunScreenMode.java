// Stand-in for the Aliyun player UI module's screen mode (see AliyunVodPlayerView).
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small, Full
}
