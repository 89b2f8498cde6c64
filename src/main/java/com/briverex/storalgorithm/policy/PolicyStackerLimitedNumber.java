/*
 * Caps how many stackers may hold the requested cargo on inbound requests. An alley scores 0.0 if
 * its stacker already holds the cargo, or if fewer stackers than the limit hold it. Once the limit
 * is reached, other alleys are excluded in UNIFORM mode or get the maximum available value.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.utils.CommonParams;

/**
 * 策略：对于额定数量跑货量最限制
 */
public class PolicyStackerLimitedNumber extends AlleyPolicy {

    public PolicyStackerLimitedNumber(String name) {
        super(name);
        setMode(AlgorithomMode.UNIFORM);
    }

    @Override
    public StockType supportedCarType() {
        return StockType.STACKER;
    }

    @Override
    public double x(CommonParams commonParams, Alley myAlley) {
        if (mode == AlgorithomMode.IGNORE) {
            return ignoreValue();
        }
        // Only moveIn is evaluated, and every other behavior falls to the default and is ignored.
        switch (commonParams.getBehavior()) {
            case moveIn:
                return moveIn(commonParams, myAlley);
            default:
                return ignoreValue();
        }
    }

    private double moveIn(CommonParams commonParams, Alley myAlley) {
        // A limit of -1 turns the check off.
        if (commonParams.getLimitedStackerNumber() == -1) {
            return ignoreValue();
        }

        if (commonParams.getStackersWithMyCargo().contains(myAlley.getStacker())) {
            return getMappedValue(0.0);
        }

        // 已存放本货物的堆垛机数小于额定堆垛机数
        if (commonParams.getStackersWithMyCargo().size() < commonParams.getLimitedStackerNumber()) {
            return getMappedValue(0.0);
        } else if(mode == AlgorithomMode.UNIFORM) {
            return excludedXValue();
        } else {
            return availableMaxXValue();
        }
    }
}
