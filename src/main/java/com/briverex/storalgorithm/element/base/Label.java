package com.briverex.storalgorithm.element.base;

/**
 * 标签
 * @param <E>
 * @param <V>
 */
public interface Label<E, V> {


    /**
     * Every implementation returns the policy name.
     */
    String tag();

    /**
     * 所属的策略
     */
    Policy<E, V> policy();

    /**
     * 设置值
     * @param value
     */
    void setValue(E value);


    /**
     * 获取值
     */
    E getValue();


    /**
     * 获取x值
     */
    double getX();

}
