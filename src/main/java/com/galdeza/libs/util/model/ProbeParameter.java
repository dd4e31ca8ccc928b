package com.galdeza.libs.util.model;

/**
 * One statistics event: which sdk and version sent it, the event id, and optionally the object
 * (id and id type) and uri it concerns.
 */
public class ProbeParameter {

    private String sdkId;
    private String sdkVersion;
    private String eventId;
    public String objId;
    public String objIdType;
    public String uri;

    public ProbeParameter(String sdkId, String sdkVersion, String eventId) {
        this.sdkId = sdkId;
        this.sdkVersion = sdkVersion;
        this.eventId = eventId;
    }

    public String getSdkId() {
        return sdkId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getEventId() {
        return eventId;
    }

    public String getObjId() {
        return objId;
    }

    public String getObjIdType() {
        return objIdType;
    }

    public String getUri() {
        return uri;
    }
}
