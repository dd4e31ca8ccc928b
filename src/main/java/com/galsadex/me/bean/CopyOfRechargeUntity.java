/*
 * Adds no members to BaseBean; it is only a distinct type with BaseBean's members.
 */
package com.galsadex.me.bean;

public class CopyOfRechargeUntity extends BaseBean {
}
