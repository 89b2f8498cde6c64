/*
 * Filters alleys for move-in, for both car types, by comparing the requested goods size with the
 * size of the alley's cubicles; other behaviours and IGNORE mode return ignoreValue().
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockSize;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.utils.CommonParams;

public class PolicyStockSize extends AlleyPolicy {
    public PolicyStockSize(String name) {
        super(name);
    }

    @Override
    public StockType supportedCarType() {
        return StockType.BOTH;
    }

    @Override
    public double x(CommonParams commonParams, Alley myAlley) {
        if (mode == AlgorithomMode.IGNORE) {
            return ignoreValue();
        }
        switch (commonParams.getBehavior()) {
            case moveIn:
                return moveIn(commonParams, myAlley);
            default:
                return ignoreValue();
        }
    }

    private double moveIn(CommonParams commonParams, Alley myAlley) {
        // An undefined goods size puts no constraint on the alley.
        if (commonParams.getStockSize() == StockSize.Undefined) {
            return ignoreValue();
        }
        // The alley's size is read from its first cubicle, so the alley must hold at least one
        // cubicle.
        final StockSize cubeSize = myAlley.getMyCubicle().get(0).getSize();
        // Big goods fit only big cubicles; any other cubicle size excludes the alley.
        if (commonParams.getStockSize() == StockSize.Big) {
            if (cubeSize == StockSize.Big) {
                return ignoreValue();
            } else {
                return excludedXValue();
            }
        } else {
            if (cubeSize == StockSize.Normal) {
                return ignoreValue();
            } else {
                // 支持混放
                if (mode != AlgorithomMode.UNIFORM && commonParams.isMixSize()) {
                    return availableMaxXValue();
                } else {
                    return excludedXValue();
                }
            }
        }
    }
}
