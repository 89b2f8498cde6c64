/*
 * Limits inbound stacker requests to the request's fixed floors, judging an alley by the floor of
 * its first cubicle. A listed floor scores 0.0. Other floors are excluded in UNIFORM mode, set by
 * the constructor, or get the maximum available value. Outbound requests, IGNORE mode and an empty
 * list have no effect.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

/**
 * 策略：堆垛机适合固定楼层
 */
public class PolicyStackerFixFloors extends AlleyPolicy {

    public PolicyStackerFixFloors(String name) {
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
        switch (commonParams.getBehavior()) {
            case moveOut:
                return ignoreValue();
            default:
                return moveIn(commonParams, myAlley);
        }
    }

    private double moveIn(CommonParams params, Alley myAlley) {
        if (params.getFixedFloor().isEmpty()) {
            return ignoreValue();
        }
        // Every listed floor gets the same 0.0, whichever floor it is.
        if (params.getFixedFloor().contains(myAlley.getMyCubicle().get(0).getFloor())) {
            return getMappedValue(0.0);
        } else if (mode == AlgorithomMode.UNIFORM) {
            return excludedXValue();
        } else {
            return availableMaxXValue();
        }
    }
}
