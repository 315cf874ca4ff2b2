// Stand-in for the ByteDance AppLog SDK's init config, which a game ships; only the members MiniGameSdk calls.
package com.bytedance.applog;

public class l {
    public final String appId;
    public final String channel;
    public int a;
    public boolean c;

    public l(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void a(int value) {
        a = value;
    }

    public void c(boolean value) {
        c = value;
    }

    @Override
    public String toString() {
        return "l(" + appId + ", " + channel + ", a=" + a + ", c=" + c + ")";
    }
}
