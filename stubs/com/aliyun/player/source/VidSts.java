// Stand-in for the Aliyun player SDK's VOD source (a vendor SDK that cannot be had here): a video id with the
// temporary credentials that let the stand-in video service (see VodService) hand out its play information.
package com.aliyun.player.source;

public class VidSts {
    private String vid;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String region;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
