/*
 * For shuttle inbound, keeps a minimum number of movable empty positions on each floor of a
 * district. A cubicle is accepted with getMappedValue(0.0) only while the district's movable
 * empties on the cubicle's floor exceed that floor's reserve, and is excluded otherwise. Outbound
 * moves and IGNORE mode are ignored.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类PolicyLeaveEmpties.java的实现描述：入库时，该层应当剩余指定的可移动空位数
 * 
 */
public class PolicyLeaveEmpties extends CubiclePolicy {
    private static final Logger LOG = LoggerFactory.getLogger(PolicyLeaveEmpties.class);

    /**
     * @param name
     */
    public PolicyLeaveEmpties(String name) {
        super(name);
    }

    /**
     * SHUTTLE 的方式决定位于同一层的所有巷道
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
        // Every behavior except moveOut is scored as inbound.
        switch (commonParams.getBehavior()) {
            case moveOut:
                return ignoreValue();
            default:
                return moveIn(myCubicle);
        }
    }

    private double moveIn(Cubicle myCubicle) {
        District district = myCubicle.getMyAlley().getDistrict();
        int leaveEmpties = district.getLeaveMovableEmptyNumber(myCubicle.getFloor());
        int movableEmpties = district.getMovableEmptyNumber(myCubicle.getFloor());
        // The strict comparison makes sure the reserve is still intact after this move takes one
        // slot. With a reserve of 2, three movable empties accept the cubicle and two exclude it.
        if (movableEmpties > leaveEmpties) {
            return getMappedValue(0.0);
        }
        return excludedXValue();
    }
}
