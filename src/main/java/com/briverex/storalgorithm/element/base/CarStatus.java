/*
 * Four vehicle states (fault, storing, retrieving, idle), each with Chinese display text from
 * toString; a new Car starts in available.
 */
package com.briverex.storalgorithm.element.base;

/**
 * The default label is unreachable with the four constants.
 */
public enum  CarStatus {
    fault,
    putin,
    putout,
    available;

    @Override
    public String toString() {
        switch (this) {
            case fault:
                return "故障";
            case putin:
                return "在入库";
            case putout:
                return "在出库";
            case available:
                return "空闲";
            default:
                return "未知状态";
        }
    }
}
