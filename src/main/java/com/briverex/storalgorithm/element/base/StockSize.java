/*
 * Size categories for a stock; toString gives a Chinese display label.
 */
package com.briverex.storalgorithm.element.base;

/**
 * 库位大小
 */
public enum StockSize {

    Normal,

    Big,

    Undefined;

    @Override
    public String toString() {
        switch(this) {
            case Normal:
                return "正常尺寸";
            case Big:
                return "超大尺寸";
            // Only Undefined reaches this branch, and it gets the unknown-size label.
            default:
                return "未知大小";
        }
    }
}
