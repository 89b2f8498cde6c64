/*
 * Checks inbound stacker requests against the stackers the request allows. An alley with any group
 * whose stacker is in the request's stacker list is left unaffected. Other alleys are excluded in
 * UNIFORM mode, set by the constructor, and scored 0.5 in other modes. Outbound requests and
 * IGNORE mode have no effect.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Group;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 策略：堆垛机的适当组
 */
public class PolicyStackerGroups extends AlleyPolicy {

    private static final Logger LOG = LoggerFactory.getLogger(PolicyStackerGroups.class);

    public PolicyStackerGroups(String name) {
        super(name);
        setMode(AlgorithomMode.UNIFORM);
    }

    @Override
    public double x(CommonParams commonParams, Alley myAlley) {
        if (mode == AlgorithomMode.IGNORE) {
            return ignoreValue();
        }
        switch (commonParams.getBehavior()) {
            case moveOut:
                return moveOut(commonParams, myAlley);
            default:
                return moveIn(commonParams, myAlley);
        }
    }

    /**
     * Stackers are matched by reference with ==, not with equals, and groups without a stacker
     * never match. An alley with no groups therefore counts as outside the list.
     */
    private double moveIn(CommonParams commonParams, Alley myAlley) {

        // 我的组是否在可用的堆垛机的管辖范围内
        Set<Group> myGroups = myAlley.getGroups();

        // 我属于或者不属于这些堆垛机
        boolean iAmInStackerList = myGroups.stream().filter(group -> group.getStacker() != null).anyMatch(
                group -> commonParams.getStackers().stream().anyMatch(stacker -> group.getStacker() == stacker)
        );

        // 在，不影响评分。
        if (iAmInStackerList) {
            return ignoreValue();
        }

        // 不在本次可工作的堆垛机列表中
        if(getMode() == AlgorithomMode.UNIFORM) {
            return excludedXValue();
        } else {
            // Outside UNIFORM mode, an alley outside the list still takes part with a fixed 0.5
            // rather than being excluded.
            return getMappedValue(0.5);
        }
    }

    private double moveOut(CommonParams commonParams, Alley myAlley) {
        return ignoreValue();
    }

    @Override
    public StockType supportedCarType() {
        return StockType.STACKER;
    }
}
