/*
 * Names the two storage actions, inbound and outbound, and gives each a Chinese display text
 * through toString.
 */
package com.briverex.storalgorithm.element.base;

public enum  Behavior {
    moveIn,
    moveOut;

    @Override
    public String toString() {
        switch (this) {
            case moveIn:
                return "入库";
            case moveOut:
                return "出库";
            default:
                return "未知行为";
        }
    }
}
