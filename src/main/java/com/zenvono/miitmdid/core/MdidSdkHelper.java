/*
 * Holds one OAID string in a static field, which is null until set.
 */
package com.zenvono.miitmdid.core;

/**
 * 保存宿主提供的 OAID
 */
public class MdidSdkHelper {

    public static String oaid;
}
