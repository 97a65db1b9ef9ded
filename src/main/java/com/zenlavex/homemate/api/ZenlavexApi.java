package com.zenlavex.homemate.api;

/**
 * 所有api类的基类
 */
public class ZenlavexApi {
}
