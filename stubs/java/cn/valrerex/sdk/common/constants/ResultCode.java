// Stand-in for the ValreRex pay SDK (not served by a registry): result codes passed to the handlers as name().
package cn.valrerex.sdk.common.constants;

public enum ResultCode {
    ACCEPTED, NEED_VALIDATE_ORDER, FAILED
}
