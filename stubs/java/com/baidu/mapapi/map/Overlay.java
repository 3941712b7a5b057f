/*
 * Stand-in for the Baidu map SDK's Overlay: the common type of what BaiduMap.addOverlay returns.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
