package com.oblarex.utils;

/**
 * 默认渠道
 */
public class DefaultChannel extends BaseChannel {

}
