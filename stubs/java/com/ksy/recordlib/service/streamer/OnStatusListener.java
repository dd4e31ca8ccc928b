// Stand-in for the KSY live-streaming SDK (not served by a registry): status listener set directly on a streamer.
package com.ksy.recordlib.service.streamer;

public interface OnStatusListener {
    void onStatus(int what, int arg1, int arg2, String msg);
}
