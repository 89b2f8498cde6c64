/*
 * Priority levels a stock can carry; Stock starts at NORMAL.
 */
package com.briverex.storalgorithm.element.base;

/**
 * 优先级
 */
public enum  Priority {

    /**
     * Declared order is MIN, MAX, NORMAL, so ordinals do not rank these levels.
     */
    MIN,

    MAX,

    NORMAL;
}
