package com.jalnetro.tuochebang.api.service;

/**
 * 服务器接口定义（Retrofit），目前还没有接口
 */
public interface ApiService {
}
