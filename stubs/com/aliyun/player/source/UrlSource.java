// Stand-in for the Aliyun player SDK's URL source (see VidSts): the address of a stream the player plays as it is.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
