/*
 * For shuttle inbound, scores an alley by how closely its empty cubicles match the depth needed
 * when the remaining cargo is spread over the allowed number of floors. getAllowedFloorNumber
 * derives the floor count from the request's fixed floors and its floor limit. moveIn turns the
 * leftover count into a required depth by ceiling division and compares it with
 * Alley.allEmptyCubicles(). The constructor sets IGNORE mode, so x returns ignoreValue() until the
 * mode is changed, and outbound moves are always ignored.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.utils.CommonParams;
import com.briverex.storalgorithm.utils.StorageConst;

/**
 * 类PolicyLeftCargo.java的实现描述：剩余货物数量策略
 * 剩余货物数量按允许层数折算为所需深度，与巷道空位数比较
 * 1. 所需深度大于空位数，或空位数超出所需深度1以上，取0.5
 * 2. 空位数超出所需深度1，取0.25
 * 3. 恰好相等，取0
 * 
 */
public class PolicyLeftCargo extends AlleyPolicy {

    /**
     * @param name
     */
    public PolicyLeftCargo(String name) {
        super(name);
        setMode(AlgorithomMode.IGNORE);
    }

    /**
     * 线体，沿着步行轨道口分布巷道
     * 
     * @see com.briverex.storalgorithm.element.base.AlleyPolicy#supportedCarType()
     */
    @Override
    public StockType supportedCarType() {
        return StockType.SHUTTLE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briverex.storalgorithm.element.base.AlleyPolicy#x(com.briverex.storalgorithm.
     * utils.CommonParams, com.briverex.storalgorithm.element.store.Alley)
     */
    @Override
    public double x(CommonParams commonParams, Alley myAlley) {
        if (mode == AlgorithomMode.IGNORE) {
            return ignoreValue();
        }
        switch (commonParams.getBehavior()) {
            case moveOut:
                return ignoreValue();
            case moveIn:
            default:
                return moveIn(commonParams, myAlley);
        }
    }

    /**
     * 计算允许放置的层数：取固定层数与限制层数中较小者，均未指定时取默认最小层数，且不低于默认最小层数
     * 
     * @param params
     * @return
     */
    private int getAllowedFloorNumber(CommonParams params) {
        // Each source is treated as unrestricted when it is 0, and is raised to
        // StorageConst.DefaultMinFloorNumber when it is below that, so neither can go under the
        // minimum.
        int allowedFloorNumber = params.getFixedFloor().size();
        if (allowedFloorNumber == 0) {
            allowedFloorNumber = Integer.MAX_VALUE;
        } else if (allowedFloorNumber < StorageConst.DefaultMinFloorNumber) {
            allowedFloorNumber = StorageConst.DefaultMinFloorNumber;
        }
        int limitedFloorNumber = params.getFloorNumber();
        if (limitedFloorNumber == 0) {
            limitedFloorNumber = Integer.MAX_VALUE;
        } else if (limitedFloorNumber < StorageConst.DefaultMinFloorNumber) {
            limitedFloorNumber = StorageConst.DefaultMinFloorNumber;
        }
        int ret = Math.min(allowedFloorNumber, limitedFloorNumber);
        // When both sources are unrestricted, the minimum floor count is returned so that
        // Integer.MAX_VALUE never becomes the divisor in moveIn.
        if (ret == Integer.MAX_VALUE)
            return StorageConst.DefaultMinFloorNumber;
        return Math.min(allowedFloorNumber, limitedFloorNumber);
    }

    private double moveIn(CommonParams params, Alley myAlley) {
        if (params.getLeftCargoNumber() == -1) {
            // 没有具体的参数配置
            return ignoreValue();
        }
        // Leftover counts of zero or below, other than -1, get the default excluded value.
        if (params.getLeftCargoNumber() <= 0) {
            return getDefaultExcludedValue();
        }
        int allowedFloorNumber = getAllowedFloorNumber(params);
        // Ceiling division, with allowedFloorNumber reused to hold the required depth. For 10
        // cargo over 4 floors, 10 % 4 = 2, so inc = 1 and the depth is 10 / 4 + 1 = 3. For 8 cargo
        // over 4 floors the depth is exactly 2.
        int inc = params.getLeftCargoNumber() % allowedFloorNumber == 0 ? 0 : 1;
        allowedFloorNumber = params.getLeftCargoNumber() / allowedFloorNumber + inc;
        int emptyCubeNumber = myAlley.allEmptyCubicles();
        // With a depth of 3: two empties score 0.5, three score 0.0, four score 0.25, and five or
        // more score 0.5. An alley that is too small and one that is clearly too large are scored
        // alike.
        if (allowedFloorNumber > emptyCubeNumber) {
            return getMappedValue(0.5);
        }
        int diffFloorNumber = emptyCubeNumber - allowedFloorNumber;
        if (diffFloorNumber > 1)
            return getMappedValue(0.5);
        if (diffFloorNumber == 1)
            return getMappedValue(0.25);
        // 恰好相等，最优
        return getMappedValue(0.0);
    }
}
