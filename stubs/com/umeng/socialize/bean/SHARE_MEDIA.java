// Stand-in for Umeng social's SHARE_MEDIA (com.umeng.socialize.bean): the third-party platforms.
package com.umeng.socialize.bean;

/**
 * Only two of Umeng's platforms are defined here.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
