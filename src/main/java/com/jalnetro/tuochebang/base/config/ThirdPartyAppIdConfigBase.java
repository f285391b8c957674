package com.jalnetro.tuochebang.base.config;

/**
 * 第三方平台（友盟、微信、QQ、腾讯地图）的 AppId / AppKey 配置
 */
public abstract class ThirdPartyAppIdConfigBase {

    public abstract String umengAppKey();

    public abstract String wechatAppId();

    public abstract String wechatAppKey();

    public abstract String qqAppId();

    public abstract String qqAppKey();

    public abstract String tencentMapAppKey();
}
