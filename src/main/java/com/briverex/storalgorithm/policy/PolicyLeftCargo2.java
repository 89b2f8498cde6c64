/*
 * For shuttle inbound, scores an alley for the remaining cargo once the alleys holding the
 * request's similar cubicles cannot take all of it. moveIn adds up the empty cubicles of those
 * alleys and compares the shortfall with this alley's empties. The constructor sets IGNORE mode,
 * so x returns ignoreValue() until the mode is changed, and outbound moves are always ignored.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;
import com.briverex.storalgorithm.utils.StorageConst;

import java.util.Set;

/**
 * 类PolicyLeftCargo2.java的实现描述：剩余货物，选择一条线上的巷道
 * 
 */
public class PolicyLeftCargo2 extends AlleyPolicy {
    private int maxAlleySize = 9;
    private int minAlleySize = 1;

    /**
     * @param name
     */
    public PolicyLeftCargo2(String name) {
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
        // For example, 5 fixed floors and a floor limit of 0 give min(5, Integer.MAX_VALUE) = 5,
        // as long as 5 is not below StorageConst.DefaultMinFloorNumber.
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
        if (ret == Integer.MAX_VALUE)
            return StorageConst.DefaultMinFloorNumber;
        return Math.min(allowedFloorNumber, limitedFloorNumber);
    }

    /**
     * 相似库位所在巷道的空位不足以容纳剩余货物时，比较本巷道空位数与仍需的空位数
     * 
     * @param params
     * @param myAlley
     * @return
     */
    private double moveIn(CommonParams params, Alley myAlley) {
        // -1 means no leftover count was supplied; other counts of zero or below get the default
        // excluded value.
        if (params.getLeftCargoNumber() == -1) {
            return ignoreValue();
        }
        if (params.getLeftCargoNumber() <= 0) {
            return getDefaultExcludedValue();
        }

        // 统计所有相似库位所在巷道的空位数
        Set<Cubicle> simCubes = params.getSimilarCubicles();
        // distinct() counts each alley once even when it holds several similar cubicles, so its
        // empties are not added twice. An empty set sums to 0, which leaves the whole leftover as
        // shortfall.
        int simAlleysEmptyCubeCount = simCubes.stream().map(t -> t.getMyAlley()).distinct()
            .map(t -> t.allEmptyCubicles())
            .reduce(0, Integer::sum);
        int leftCargoNumber = params.getLeftCargoNumber();
        // For example, 6 leftover cargo against 8 empties across the similar alleys fit there, so
        // this policy is ignored.
        if (leftCargoNumber <= simAlleysEmptyCubeCount) {
            // 相似巷道空位足够，忽略此策略
            return ignoreValue();
        }
        int emptyCubeNumberOfMyAlley = myAlley.allEmptyCubicles();
        // The shortfall the other alleys must cover: 12 leftover cargo with 8 similar empties
        // leaves 4, which is compared with this alley's empty count.
        int stillNeedCubeCnt = leftCargoNumber - simAlleysEmptyCubeCount;
        if (stillNeedCubeCnt == emptyCubeNumberOfMyAlley) {
            getMappedValue(0.0);
        } else if (stillNeedCubeCnt < emptyCubeNumberOfMyAlley) {
            int i = emptyCubeNumberOfMyAlley - stillNeedCubeCnt;
        }
        return 0.0;
    }
}
