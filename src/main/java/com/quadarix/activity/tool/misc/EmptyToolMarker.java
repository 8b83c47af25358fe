package com.quadarix.activity.tool.misc;

/**
 * 手动连接成功后发出的事件，不带数据，收到后关闭搜索设备页
 */
public class EmptyToolMarker {
}
