/*
 * Narrows the scoring policy to parameters scored against a cubicle; subclasses state the stock
 * type they support, and toString reports the name, mode and level values.
 */
package com.briverex.storalgorithm.element.base;

import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

public abstract class CubiclePolicy extends Policy<CommonParams, Cubicle> {

    /**
     * 算法支持车辆类型
     */
    public abstract StockType supportedCarType();

    public CubiclePolicy(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return "策略 " + name + ": " + mapMode() + ", " + mapLevels();
    }
}
