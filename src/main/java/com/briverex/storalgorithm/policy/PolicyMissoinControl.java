/*
 * For shuttle inbound, scores a cubicle by the number of missions on its floor, mapped over the
 * range from 0 to the request's maximum mission count. Both the floor's mission count and the
 * maximum come from CommonParams. A count of -1 makes the policy ignored, and so does a maximum
 * below 1, which is also logged as a warning. Outbound moves and IGNORE mode are ignored as well.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类PolicyMissoinControl.java的实现描述：任务量控制
 * 按库位所在层的任务数在[0, 最大任务数]区间内映射取值
 * 最大任务数由参数传入，无效时忽略此策略
 * 
 */
public class PolicyMissoinControl extends CubiclePolicy {
    private static final Logger LOG = LoggerFactory.getLogger(PolicyMissoinControl.class);

    /**
     * @param name
     */
    public PolicyMissoinControl(String name) {
        super(name);
    }

    /**
     * SHUTTLE指定类型的 一个线体中的所有巷道
     * 
     * @see com.briverex.storalgorithm.element.base.CubiclePolicy#supportedCarType()
     */
    @Override
    public StockType supportedCarType() {
        return StockType.SHUTTLE;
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
        switch (commonParams.getBehavior()) {
            case moveIn:
                return moveIn(commonParams, myCubicle);
            case moveOut:
            default:
                return ignoreValue();
        }
    }

    private double moveIn(CommonParams commonParams, Cubicle myCubicle) {
        int missionNumber = commonParams.getMissionNumber(myCubicle.getFloor());
        // -1 means no mission count is known for this floor.
        if (missionNumber == -1) {
            return ignoreValue();
        }
        // Any maximum below 1, including the -1 unset marker, would leave the range [0, max]
        // empty, so the policy is ignored and a warning is logged.
        if (commonParams.getMaxMission() == -1 || commonParams.getMaxMission() < 1) {
            LOG.warn("\u6700\u5927\u4efb\u52a1\u6570 " + commonParams.getMaxMission() + " \u65e0\u6548\uff01");
            return ignoreValue();
        }
        // For example, 3 missions on the floor with a maximum of 6 call getMappedValue(3, 0, 6). A
        // count above the maximum is passed on unchanged.
        return getMappedValue(missionNumber, 0, commonParams.getMaxMission());
    }
}
