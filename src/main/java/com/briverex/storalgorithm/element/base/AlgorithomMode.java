package com.briverex.storalgorithm.element.base;

/**
 * 算法模式
 */

public enum AlgorithomMode {
    UNIFORM,    // 强一致
    SUGGEST,    // 推荐一致
    IGNORE,     // 忽略（算法不处理）
    ALGORITHOM1,    // 采用的算法
    ALGORITHOM2,
}
