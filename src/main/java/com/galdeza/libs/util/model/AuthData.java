package com.galdeza.libs.util.model;

/**
 * Answer of the platform check; errorCode "0" means the platform is valid.
 */
public class AuthData extends BaseData {

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
