package com.jalnetro.tuochebang.base.config;

/**
 * 服务器地址配置
 */
public abstract class HostConfigBase {

    /**
     * 接口根地址，以 "/" 结尾
     */
    public abstract String getBaseUrl();
}
