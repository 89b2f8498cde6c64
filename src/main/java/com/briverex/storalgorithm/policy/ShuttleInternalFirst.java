/*
 * Weights single cubicles for shuttle cars by their position along the alley. For move-in, moveIn
 * scans from the first end, and also from the far end when doubleEntries finds a second entry.
 * Each scan stops at the first cubicle that holds a bracket, so only cubicles reachable through
 * bracket-free ones get a distance. Move-out uses moveOut, which maps the cubicle's plain index,
 * or its distance to the nearer end when the last cubicle is also an entry. Every other behaviour
 * is treated as move-in.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CubicleEntry;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 穿梭车策略
 * 入库优先选择离巷道入口较远的库位
 */
public class ShuttleInternalFirst extends CubiclePolicy {
    private static final Logger LOG = LoggerFactory.getLogger(ShuttleInternalFirst.class);

    public ShuttleInternalFirst(String name) {
        super(name);
    }

    @Override
    public StockType supportedCarType() {
        return StockType.SHUTTLE;
    }

    @Override
    public double x(CommonParams commonParams, Cubicle myCubicle) {
        if (mode == AlgorithomMode.IGNORE) {
            return ignoreValue();
        }
        switch (commonParams.getBehavior()) {
            case moveOut:
                return moveOut(myCubicle);
            case moveIn:
            default:
                return moveIn(myCubicle);
        }
    }

    /**
     * 巷道两端是否都有入口
     */
    private boolean doubleEntries(Cubicle myCubicle) {
        // Only the last cubicle's entry type is checked; the first end is always scanned as an
        // entry.
        final int alleyLength = myCubicle.getMyAlley().getMyCubicle().size();
        if (alleyLength >= 2 && myCubicle.getMyAlley().getMyCubicle().get(alleyLength - 1).getEntryType() != CubicleEntry.no) {
            return true;
        }
        return false;
    }

    /**
     * 入库时该库位的权值
     */
    private double moveIn(Cubicle myCubicle) {
        // 判断该库位距离左边物理边界
        int indexl = Integer.MAX_VALUE;
        boolean isDoubleEntries = doubleEntries(myCubicle);
        final int alleyLength = myCubicle.getMyAlley().getMyCubicle().size();
        for (int i = 0; i < alleyLength; i++) {
            // A bracket before the target blocks the path from this end; if the target itself
            // holds a bracket, the scan also stops here.
            if (myCubicle.getMyAlley().getMyCubicle().get(i).getMyBracket() != null) {
                break;
            }
            if (myCubicle.getMyAlley().getMyCubicle().get(i) == myCubicle) {
                indexl = i;
                break;
            }
        }

        int indexr = Integer.MAX_VALUE;
        // 判断该库位距离右边物理边界
        if (isDoubleEntries) {
            for (int i = alleyLength - 1; i >= 0; i--) {
                if (myCubicle.getMyAlley().getMyCubicle().get(i).getMyBracket() != null) {
                    break;
                }
                if (myCubicle.getMyAlley().getMyCubicle().get(i) == myCubicle) {
                    // The distance is counted from the far end, so index 3 in an alley of 5 gives
                    // 1.
                    indexr = alleyLength - 1 - i;
                    break;
                }
            }
        }

        // 取与边界最小值
        int index = Math.min(indexl, indexr);
        // Both scans were blocked, or the cubicle was not found in its own alley.
        if (index == Integer.MAX_VALUE) {
            LOG.warn("数据配置错误或者空库位被堵，请重新检查为库位" + myCubicle.getId() + " 配置的数据！");
            return excludedXValue();
        }

        // In a one-entry alley of 5 cubicles, a cubicle reached at index 3 gives getMappedValue(1,
        // 0, 5).
        return getMappedValue(alleyLength - 1 - index, 0, alleyLength);
    }

    /**
     * 出库时该库位的权值
     */
    private double moveOut(Cubicle myCubicle) {
        int index = 0;
        final int alleyLength = myCubicle.getMyAlley().getMyCubicle().size();

        while (index < alleyLength) {
            if (myCubicle.getMyAlley().getMyCubicle().get(index) == myCubicle) {
                break;
            }
            index++;
        }
        // A cubicle that is absent from its own alley's list is logged and excluded.
        if (index >= myCubicle.getMyAlley().getMyCubicle().size()) {
            LOG.error("数据配置错误，请重新检查为库位" + myCubicle.getId() + " 配置的数据！");
            return excludedXValue();
        }
        // For 5 cubicles the upper bound is round(2.3) = 2, so index 3 gives getMappedValue(1,
        // 0.0, 2); for 4 cubicles the bound is round(1.8) = 2.
        if (myCubicle.getMyAlley().getMyCubicle().get(alleyLength - 1).getEntryType() != CubicleEntry.no
                && alleyLength >= 2) {
            // 两端都有入口时取距最近入口的距离
            return getMappedValue(Math.min(index, alleyLength - 1 - index), 0.0, Math.round(alleyLength / 2.0 - 0.2));
        } else {
            return getMappedValue(index, 0, alleyLength);
        }
    }
}
