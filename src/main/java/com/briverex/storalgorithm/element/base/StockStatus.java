/*
 * States a stock can be in; Stock starts as empty, and toString gives a Chinese display label.
 */
package com.briverex.storalgorithm.element.base;

/**
 * 库位状态
 */
public enum  StockStatus {

    empty,
    full,
    forbiden,
    locked_in,      // 入库锁定
    locked_out;     // 出库锁定

    @Override
    public String toString() {
        switch(this) {
            case empty:
                return "空库";
            case full:
                return "满库";
            case locked_in:
                return "锁定入库";
            case  locked_out:
                return "锁定出库";
            case forbiden:
                return "禁用";
            // Every current constant has its own case. The default is needed because Java does not
            // treat an enum switch as exhaustive, so the method must still return something.
            default:
                return "未知状态";
        }
    }

}
