package com.jalnetro.tuochebang.base.utils;

import android.content.Context;

import com.jalnetro.plugins.original.utils.EnvConfiguration;
import com.tencent.smtt.sdk.CookieManager;

/**
 * 内置浏览器的 Cookie：浏览器页面交回的 ticket 存在 SharedPreferences 里，下次打开时写成服务器域名下的 Cookie
 */
public class CookieUtils {
    private static final String PREFERENCES_NAME = "browser_cookie";
    private static final String KEY_TICKET = "ticket";

    private CookieUtils() {
    }

    public static void removeSessionCookie(Context context) {
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * 保存浏览器页面交回的 ticket
     */
    public static void saveTicket(Context context, String ticket) {
        context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_TICKET, ticket).apply();
    }

    /**
     * 把保存的 ticket 写成服务器地址下的 Cookie；没有保存过时不写
     */
    public static void setTicketCookie(Context context) {
        String ticket = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_TICKET, null);
        if (StringUtils.isEmpty(ticket)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(EnvConfiguration.getInstance().hostConfig.getBaseUrl(), KEY_TICKET + "=" + ticket);
        cookieManager.flush();
    }
}
