/*
 * Declares permission name strings as static constants in a nested permission class, one for
 * sending mail and one for push messages.
 */
package com.zalrivex.o2o.community.gd.custom;

public final class Manifest
{
    public static final class permission
    {
        public static final String SENDMAIL = "oem.permission.SENDMAIL";

        /* @极光推送的权限管理:@ */
        public static final String JPUSH_MESSAGE = "com.zalrivex.o2o.community.gd.custom.permission.JPUSH_MESSAGE";
    }

}
