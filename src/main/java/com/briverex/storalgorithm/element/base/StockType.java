/*
 * Kinds of store, by the machines that serve it; toString gives a Chinese display label.
 */
package com.briverex.storalgorithm.element.base;

/**
 * 库位类型枚举类
 */
public enum StockType {

    STACKER,    // 堆垛机库
    SHUTTLE,    // 穿梭车库
    BOTH,       // 两者都有
    UNKNOWN;    // 未知类型

    @Override
    public String toString() {
        switch(this) {
            case STACKER:
                return "堆垛机库";
            case SHUTTLE:
                return "穿梭车库";
            case BOTH:
                return "双类型库";
            // Only UNKNOWN reaches this branch here, and it gets the unknown-type label.
            default:
                return "未知类型库";
        }
    }
}
