/*
 * Holds app-wide configuration: a static third-party app-id config, read by MapNaviUtils for the
 * Tencent referer, plus a lazily built singleton that exposes the release host config and an API
 * service field.
 */
package com.jalnetro.plugins.original.utils;

import com.jalnetro.tuochebang.api.service.ApiService;
import com.jalnetro.tuochebang.base.config.HostConfigBase;
import com.jalnetro.tuochebang.base.config.HostConfigRelease;
import com.jalnetro.tuochebang.base.config.ThirdPartyAppIdConfigBase;
import com.jalnetro.tuochebang.base.config.ThirdPartyAppIdConfigRelease;

public class EnvConfiguration {

    public static ThirdPartyAppIdConfigBase mThirdPartyAppIdConfigBase = new ThirdPartyAppIdConfigRelease();

    //获得线程安全的单例
    private static EnvConfiguration instance;

    /**
     * Synchronized so that two threads calling it first at the same moment still create just one
     * instance.
     */
    public static synchronized EnvConfiguration getInstance() {
        if (instance == null) {
            instance = new EnvConfiguration();
        }
        return instance;
    }

    //服务器的配置实例
    public HostConfigBase hostConfig = new HostConfigRelease();

    //Service实例
    public ApiService apiService;

    //判断是否debug调试
    public boolean isDebug() {
        return true;
    }
}
