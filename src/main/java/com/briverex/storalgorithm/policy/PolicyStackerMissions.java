/*
 * Scores an alley for stackers by how busy its assigned stacker is compared with the other cars of
 * the district. In IGNORE mode and for move-out it returns ignoreValue(), and every other
 * behaviour goes to moveIn. moveIn finds the lowest and highest mission counts among the
 * district's cars and maps the alley's own stacker count into that range.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.Car;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.car.Stacker;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 堆垛机策略---堆垛机任务数
 */
public class PolicyStackerMissions extends AlleyPolicy {
    private static final Logger LOG = LoggerFactory.getLogger(PolicyStackerMissions.class);

    public PolicyStackerMissions(String name) {
        super(name);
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

    /**
     * For counts 2, 5 and 3 the range is min 2 and max 5, and a stacker with 3 missions is scored
     * as getMappedValue(3, 2, 5).
     */
    private double moveIn(CommonParams params, Alley myAlley) {
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;

        for (int i = 0; i < params.getMyDistrict().getCars().size(); i++) {
            Car stacker = params.getMyDistrict().getCars().get(i);
            if (max < stacker.getMissionNumber())
                max = stacker.getMissionNumber();
            if (min > stacker.getMissionNumber())
                min = stacker.getMissionNumber();
        }

        // When every car has the same count, or the highest count is 0, there is nothing to rank,
        // so the policy stays neutral.
        if (max == 0 || min == max) {
            return ignoreValue();
        } else {
            Stacker myStacker = myAlley.getStacker();
            // An alley without an assigned stacker is logged and excluded rather than scored.
            if (myStacker == null) {
                LOG.error(myAlley + " 无指定的堆垛机！");
                return excludedXValue();
            } else {
                return getMappedValue(myStacker.getMissionNumber(), min, max);
            }
        }
    }
}
