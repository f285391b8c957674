package com.jalnetro.tuochebang.base.config;

/**
 * 正式环境的服务器配置。项目里没有真实地址，这里是占位值。
 */
public class HostConfigRelease extends HostConfigBase {

    @Override
    public String getBaseUrl() {
        return "https://placeholder-host.invalid/";
    }
}
