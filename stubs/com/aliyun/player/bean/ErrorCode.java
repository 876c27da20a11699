// Stand-in for the Aliyun player SDK's error codes (see VidSts): the failures the stand-ins report.
package com.aliyun.player.bean;

public enum ErrorCode {
    /** The video service refused the credentials or the video, or a file could not be fetched. */
    ERROR_SERVER_VOD_UNKNOWN
}
