/*
 * Queries for a gateway sub-device: its state, its log records from a given offset, and its custom
 * data, sent through the MinaService given to setService.
 */
package com.brilavel.smartknorns.activity.kitpro.interfaces;

import com.brilavel.smartknorns.biz.MinaService;

/**
 * 智能面板子设备查询接口
 */
public interface IZigBeeCheck {

    void setService(MinaService minaService);

    /**
     * 查询子设备状态
     * */
    void check();

    /**
     * 查询子设备记录日志
     * @param offset 已获取的记录条数
     * */
    void checkRecordData(int offset);

    /**
     * 保存子设备自定义数据
     * */
    void saveCustomData(String content);

    /**
     * 清除子设备自定义数据
     * */
    void clearCustomData();
}
