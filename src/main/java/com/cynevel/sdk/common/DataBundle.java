package com.cynevel.sdk.common;

import java.util.HashMap;

/**
 * 插件与游戏之间传递的自定义数据
 */
public class DataBundle extends HashMap<String, Object> {
}
