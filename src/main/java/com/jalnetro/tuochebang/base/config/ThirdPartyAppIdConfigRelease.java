package com.jalnetro.tuochebang.base.config;

/**
 * 正式环境的第三方配置。项目里没有真实的 key，这里全是占位值。
 */
public class ThirdPartyAppIdConfigRelease extends ThirdPartyAppIdConfigBase {

    @Override
    public String umengAppKey() {
        return "PLACEHOLDER_UMENG_APP_KEY";
    }

    @Override
    public String wechatAppId() {
        return "PLACEHOLDER_WECHAT_APP_ID";
    }

    @Override
    public String wechatAppKey() {
        return "PLACEHOLDER_WECHAT_APP_KEY";
    }

    @Override
    public String qqAppId() {
        return "PLACEHOLDER_QQ_APP_ID";
    }

    @Override
    public String qqAppKey() {
        return "PLACEHOLDER_QQ_APP_KEY";
    }

    @Override
    public String tencentMapAppKey() {
        return "PLACEHOLDER_TENCENT_MAP_KEY";
    }
}
