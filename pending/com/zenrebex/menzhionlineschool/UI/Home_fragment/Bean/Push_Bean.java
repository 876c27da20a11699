// Placeholder until the home tab's issue brings Push_Bean into the build.
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean;

public class Push_Bean {
    public String id;
    public int type;
    public String pushUrl;
    public String videoId;
    public long chatRoomId;
}
