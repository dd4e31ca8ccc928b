// Stand-in for the KSY live-streaming SDK (not served by a registry): streamer settings, built by KSYStreamerConfig.Builder.
package com.ksy.recordlib.service.core;

public class KSYStreamerConfig {

    public enum ENCODE_METHOD {
        SOFTWARE, HARDWARE
    }

    String url;
    int frameRate;
    int videoResolution;
    ENCODE_METHOD encodeMethod = ENCODE_METHOD.SOFTWARE;
    int maxAverageVideoBitrate;
    int minAverageVideoBitrate;
    int initAverageVideoBitrate;
    int audioBitrate;
    int sampleAudioRateInHz;
    boolean enableStreamStatModule;
    boolean defaultLandscape;
    boolean frontCameraMirror;
    boolean manualFocus;
    boolean slightBeauty;
    boolean muteAudio;
    String appId;
    String accessKey;
    String secretKeySign;
    String timeSecond;

    private KSYStreamerConfig() {
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private final KSYStreamerConfig c = new KSYStreamerConfig();

        public Builder setmUrl(String url) {
            c.url = url;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            c.frameRate = frameRate;
            return this;
        }

        public Builder setVideoResolution(int resolution) {
            c.videoResolution = resolution;
            return this;
        }

        public Builder setEncodeMethod(ENCODE_METHOD method) {
            c.encodeMethod = method;
            return this;
        }

        public Builder setMaxAverageVideoBitrate(int kbps) {
            c.maxAverageVideoBitrate = kbps;
            return this;
        }

        public Builder setMinAverageVideoBitrate(int kbps) {
            c.minAverageVideoBitrate = kbps;
            return this;
        }

        public Builder setInitAverageVideoBitrate(int kbps) {
            c.initAverageVideoBitrate = kbps;
            return this;
        }

        public Builder setAudioBitrate(int kbps) {
            c.audioBitrate = kbps;
            return this;
        }

        public Builder setSampleAudioRateInHz(int hz) {
            c.sampleAudioRateInHz = hz;
            return this;
        }

        public Builder setEnableStreamStatModule(boolean enable) {
            c.enableStreamStatModule = enable;
            return this;
        }

        public Builder setDefaultLandscape(boolean landscape) {
            c.defaultLandscape = landscape;
            return this;
        }

        public Builder setFrontCameraMirror(boolean mirror) {
            c.frontCameraMirror = mirror;
            return this;
        }

        public Builder setManualFocus(boolean manual) {
            c.manualFocus = manual;
            return this;
        }

        public Builder setIsSlightBeauty(boolean beauty) {
            c.slightBeauty = beauty;
            return this;
        }

        public Builder setMuteAudio(boolean mute) {
            c.muteAudio = mute;
            return this;
        }

        public Builder setAppId(String appId) {
            c.appId = appId;
            return this;
        }

        public Builder setAccessKey(String accessKey) {
            c.accessKey = accessKey;
            return this;
        }

        public Builder setSecretKeySign(String sign) {
            c.secretKeySign = sign;
            return this;
        }

        public Builder setTimeSecond(String timeSecond) {
            c.timeSecond = timeSecond;
            return this;
        }

        public KSYStreamerConfig build() {
            return c;
        }
    }
}
