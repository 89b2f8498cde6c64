/*
 * For shuttle inbound, prefers a cubicle whose run of consecutive empty cubicles at one end of its
 * alley holds exactly the cargo still to be stored. countEmptyCubeNumber finds that run from the
 * head of the alley's cubicle list, or from the tail when the tail cubicle can be entered. moveIn
 * compares the run with the request's leftover count. A match scores getMappedValue(0.0); a
 * mismatch is excluded in UNIFORM mode and gets availableMaxXValue() in other modes.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CubicleEntry;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;
import com.briverex.storalgorithm.utils.StorageConst;

/**
 * 类PolicyLeft2Alley.java的实现描述：剩余货物数量恰好等于库位所在巷道端部连续空位数时，优先选择该库位
 * 
 */
public class PolicyLeft2Alley extends CubiclePolicy {

    /**
     * @param name
     */
    public PolicyLeft2Alley(String name) {
        super(name);
    }

    /**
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

    /**
     * 统计当前库位所在的巷道端部连续空位数，不在端部连续空位中时返回0
     * 
     * @param myCubicle
     * @return
     */
    private int countEmptyCubeNumber(Cubicle myCubicle) {
        Alley myAlley = myCubicle.getMyAlley();
        boolean findMyCubicle = false;
        int emptyNumber = 0;
        // A run stops at the first cubicle that holds a bracket or is marked forbiden. myCubicle
        // counts as found only if the scan reaches it before that stop.
        for (Cubicle cube : myAlley.getMyCubicle()) {
            if (cube == myCubicle) {
                findMyCubicle = true;
            }
            if (cube.getMyBracket() != null || cube.getStatus() == StockStatus.forbiden)
                break;
            ++emptyNumber;
        }
        // 当前Cubicle属于从上到下的升序第一段连续空位
        if (findMyCubicle)
            return emptyNumber;
        // The tail run is only counted when the last cubicle can be entered; otherwise a cubicle
        // outside the head run scores 0.
        if (myAlley.getMyCubicle().get(myAlley.getMyCubicle().size() - 1).getEntryType() == CubicleEntry.no)
            return 0;

        emptyNumber = 0;
        // 否则从尾部开始统计
        for (int i = myAlley.getMyCubicle().size() - 1; i >= 0; --i) {
            Cubicle cube = myAlley.getMyCubicle().get(i);
            if (cube == myCubicle) {
                findMyCubicle = true;
            }
            if (cube.getMyBracket() != null || cube.getStatus() == StockStatus.forbiden)
                break;
            ++emptyNumber;
        }
        if (findMyCubicle)
            return emptyNumber;
        // A cubicle in neither end run, such as one between two full cubicles, gets 0.
        return 0;
    }

    /**
     * 巷道端部连续空位数与剩余货物数量相等时最优
     * 
     * @param params
     * @param myCubicle
     * @return
     */
    private double moveIn(CommonParams params, Cubicle myCubicle) {
        // A cubicle that already holds a bracket cannot take inbound cargo.
        if (myCubicle.getMyBracket() != null)
            return excludedXValue();
        // -1 means the request gives no leftover count.
        if (params.getLeftCargoNumber() == -1) {
            return ignoreValue();
        }

        // 剩余货物数量超过最大空位数时不考虑
        if (params.getLeftCargoNumber() > StorageConst.MaxEmptyCubeNumber) {
            return ignoreValue();
        }
        int emptyNumber = countEmptyCubeNumber(myCubicle);
        // Leftover counts above StorageConst.MaxEmptyCubeNumber were ignored above, so only counts
        // up to that limit reach this comparison. A leftover count of 0 equals the 0 returned for
        // cubicles outside both end runs.
        if (emptyNumber == params.getLeftCargoNumber()) {
            return getMappedValue(0.0);
        }
        // 统一策略下剔除不匹配的库位
        if (mode == AlgorithomMode.UNIFORM) {
            return excludedXValue();
        }
        return availableMaxXValue();
    }
}
