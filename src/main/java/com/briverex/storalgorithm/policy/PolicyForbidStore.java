/*
 * Decides whether a cubicle can be used for an inbound or an outbound move, from the status of the
 * cubicle, its alley, its district, the alley's groups and their stackers. x sends the request to
 * moveIn or moveOut by its behavior, and any behavior other than moveOut is treated as inbound.
 * Both checks return getMappedValue(0.0) when the cubicle passes and excludedXValue() when it is
 * blocked, and neither runs in IGNORE mode.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CarStatus;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类PolicyForbidStore.java的实现描述：库位被禁用策略
 * 
 */
public class PolicyForbidStore extends CubiclePolicy {
    private static final Logger LOG = LoggerFactory.getLogger(PolicyForbidStore.class);

    public PolicyForbidStore(String name) {
        super(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.briverex.storalgorithm.element.base.CubiclePolicy#x(com.briverex.storalgorithm.
     * utils. CommonParams, com.briverex.storalgorithm.element.store.Cubicle)
     */
    @Override
    public double x(CommonParams commonParams, Cubicle myCubicle) {
        if (mode == AlgorithomMode.IGNORE) {
            return ignoreValue();
        }
        // moveIn is also the default branch, so an unrecognized behavior gets the stricter inbound
        // checks instead of being ignored.
        switch (commonParams.getBehavior()) {
            case moveOut:
                return moveOut(myCubicle);
            case moveIn:
            default:
                return moveIn(myCubicle);
        }
    }

    private double moveIn(Cubicle myCubicle) {
        Alley myAlley = myCubicle.getMyAlley();
        // Inbound needs a cubicle with no bracket on it, with the cubicle, its alley and the
        // alley's district all in the empty status; any other status on any of the three excludes
        // the cubicle.
        if (myCubicle.getMyBracket() != null || myCubicle.getStatus() != StockStatus.empty
            || myAlley.getStatus() != StockStatus.empty
            || myAlley.getDistrict().getStatus() != StockStatus.empty) {
            // 当前库位，整个巷道，或者所在区域不可用
            LOG.debug(myCubicle + " \u88ab\u7981\u7528\u5165\u5e93\u3002");
            return excludedXValue();
        }
        // One unusable group excludes the whole alley for inbound: a group whose status is
        // anything but empty, or whose stacker is in fault or busy with putout. Groups without a
        // stacker are judged on their status alone.
        if (myAlley.getGroups().stream().anyMatch(group -> group.getStatus() != StockStatus.empty
            || (group.getStacker() != null && (group.getStacker().getStatus() == CarStatus.fault
                || group.getStacker().getStatus() == CarStatus.putout)))) {
            // 所辖的分组不可用
            LOG.debug(myAlley + " \u6709\u6240\u5c5e\u5206\u7ec4\u65e0\u6cd5\u6b63\u5e38\u5165\u5e93\u5de5\u4f5c\u3002");
            return excludedXValue();
        }
        return getMappedValue(0.0);
    }

    private double moveOut(Cubicle myCubicle) {
        Alley myAlley = myCubicle.getMyAlley();
        // Outbound needs a bracket present and the cubicle in the full status, so a cubicle that
        // is empty or already reserved for outbound is excluded.
        if (myCubicle.getMyBracket() == null || myCubicle.getStatus() != StockStatus.full) {
            // 当前库位为空，不可用，或者当前库位已经预约出库
            LOG.debug(myCubicle + " \u88ab\u7981\u7528\u51fa\u5e93\u3002");
            return excludedXValue();
        }
        // Unlike inbound, only a group marked forbiden blocks outbound, and other non-empty group
        // statuses pass. A stacker in fault or busy with putin still excludes the alley.
        if (myAlley.getGroups().stream().anyMatch(
            group -> group.getStatus() == StockStatus.forbiden || (group.getStacker() != null
                && (group.getStacker().getStatus() == CarStatus.fault
                    || group.getStacker().getStatus() == CarStatus.putin)))) {
            // 所辖的分组不可用
            LOG.debug(myAlley + " \u6709\u6240\u5c5e\u5206\u7ec4\u65e0\u6cd5\u6b63\u5e38\u51fa\u5e93\u5de5\u4f5c\u3002");
            return excludedXValue();
        }
        return getMappedValue(0.0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.briverex.storalgorithm.element.base.CubiclePolicy#supportedCarType()
     */
    @Override
    public StockType supportedCarType() {
        return StockType.BOTH;
    }

}
