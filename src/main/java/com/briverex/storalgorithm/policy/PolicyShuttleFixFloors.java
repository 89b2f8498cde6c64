/*
 * Limits inbound shuttle requests to the request's fixed floors, judging an alley by the floor of
 * its first cubicle. An empty floor list, an outbound request or IGNORE mode leaves the score
 * unaffected. Alleys whose floor is not fixed are excluded in UNIFORM mode, which the constructor
 * sets, and get the maximum available value otherwise.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 策略：穿梭车使用固定工作楼层
 */
public class PolicyShuttleFixFloors extends AlleyPolicy {

    private static final Logger LOG = LoggerFactory.getLogger(PolicyShuttleFixFloors.class);

    public PolicyShuttleFixFloors(String name) {
        super(name);
        setMode(AlgorithomMode.UNIFORM);
    }

    @Override
    public StockType supportedCarType() {
        return StockType.SHUTTLE;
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
        // A non-negative result from isInFixedFloor is mapped between 0 and the number of fixed
        // floors, and a negative one leads to the branch below.
        int inFloors = params.isInFixedFloor(myAlley.getMyCubicle().get(0).getFloor());
        if (inFloors >= 0) {
            return getMappedValue(inFloors, 0, params.getFixedFloor().size());
        } else {
            // 如果此巷道不在固定楼层内。
            switch (mode) {
                case UNIFORM:
                    return excludedXValue();
                default:
                    return availableMaxXValue();
            }
        }
    }
}
