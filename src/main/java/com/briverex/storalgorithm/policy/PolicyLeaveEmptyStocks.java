/*
 * For stacker inbound, keeps a reserve of empty cubicles for each stacker group. Only the first
 * cubicle in an alley's list is tested. It passes with getMappedValue(0.0) when the alley's first
 * group that has a stacker has more empties of the cubicle's size than StorageConst reserves for
 * that group id, and it is excluded otherwise. All other cubicles pass, and outbound moves and
 * IGNORE mode are ignored.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.Group;
import com.briverex.storalgorithm.utils.CommonParams;
import com.briverex.storalgorithm.utils.StorageConst;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类PolicyLeaveEmptyStocks.java的实现描述：入库时，堆垛机分组应当剩余指定的空位数
 */
public class PolicyLeaveEmptyStocks extends CubiclePolicy {
    private static final Logger LOG = LoggerFactory.getLogger(PolicyLeaveEmptyStocks.class);

    /**
     * @param name
     */
    public PolicyLeaveEmptyStocks(String name) {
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
        switch (commonParams.getBehavior()) {
            case moveOut:
                return moveOut(myCubicle);
            default:
                return moveIn(myCubicle);
        }
    }

    /**
     * 入库留空
     * 当前库位属于Alley上的第一个库位时，所属分组的空位数需大于预定的留空数量，否则剔除
     * 
     * @param myCubicle
     * @return
     */
    private double moveIn(Cubicle myCubicle) {
        Alley myAlley = myCubicle.getMyAlley();
        // Cubicles other than the alley's first are not checked, so the reserve is tested once per
        // alley through its head cubicle.
        if (myAlley.getMyCubicle().get(0) != myCubicle) {
            return getMappedValue(0.0);
        }

        // Only the first group that has a stacker is consulted, and later groups never change the
        // result.
        for (Group group : myAlley.getGroups()) {
            if (group.getStacker() == null) {
                continue;
            }
            // Empties are counted for myCubicle's size only. The comparison is strict: with a
            // reserve of 4, five empties accept the cubicle and four exclude it.
            return group.getEmptyNumber(myCubicle.getSize()) > StorageConst
                .getEmptyNumber(group.getId()) ? getMappedValue(0.0) : excludedXValue();
        }
        // Reached only when no group of the alley has a stacker, which includes an alley with no
        // groups. The cubicle is then excluded.
        LOG.error("\u4e0d\u53ef\u80fd\u8fd0\u884c\u7684\u4f4d\u7f6e\uff0c\u5e93\u4f4d " + myCubicle.getId() + " \u53d1\u751f\u4e86\u6570\u636e\u914d\u7f6e\u9519\u8bef\uff01");
        return excludedXValue();
    }

    /**
     * 出库留空
     * ignoreValue()
     * 
     * @param myCubicle
     * @return
     */
    private double moveOut(Cubicle myCubicle) {
        return ignoreValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.briverex.storalgorithm.element.base.CubiclePolicy#supportedCarType()
     */
    @Override
    public StockType supportedCarType() {
        return StockType.STACKER;
    }

}
