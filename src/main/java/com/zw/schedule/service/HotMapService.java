/*
 * Single entry point that builds heat map data.
 */
package com.zw.schedule.service;

public interface HotMapService {

    void addHotMapData();
}
