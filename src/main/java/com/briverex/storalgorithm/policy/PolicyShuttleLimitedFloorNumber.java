/*
 * Limits how many floors an inbound shuttle request may spread over, using the request's floor
 * limit and its per-floor counts. Until the limit is reached, used floors score 0.5 and new floors
 * 0.0. After that only used floors stay eligible, scored by their counts. Outbound requests,
 * IGNORE mode and a limit of -1 have no effect.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 策略：穿梭车使用有效楼层有效数目
 */
public class PolicyShuttleLimitedFloorNumber extends AlleyPolicy {

    private static final Logger LOG = LoggerFactory.getLogger(PolicyShuttleLimitedFloorNumber.class);

    public PolicyShuttleLimitedFloorNumber(String name) {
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
                return ignoreValue();
            default:
                return moveIn(commonParams, myAlley);
        }
    }

    private double moveIn(CommonParams params, Alley myAlley) {
        // 如果没有限制，退出
        if (params.getFloorNumber() == -1) {
            return ignoreValue();
        }
        // 如果已使用楼层数未达到限制，检查和已使用的楼层关系。
        if (params.getCargofloors().size() < params.getFloorNumber()) {
            if (params.getCargofloors().containsKey(myAlley.getMyCubicle().get(0).getFloor())) {
                return getMappedValue(0.5);
            } else {
                return getMappedValue(0.0);
            }
        } else {
            // 在已给范围，优先使用范围内的，但是范围内的任务要均匀。
            if (params.getCargofloors().containsKey(myAlley.getMyCubicle().get(0).getFloor())) {
                // 查找已使用楼层的最小和最大数量
                int min = Integer.MAX_VALUE;
                int max = Integer.MIN_VALUE;
                // Finds the smallest and largest counts among the used floors.
                for (int num: params.getCargofloors().values()) {
                    if (num < min) {
                        min = num;
                    }
                    if (num > max) {
                        max = num;
                    }
                }
                // Equal counts would give a range with equal bounds, so the floors are left
                // unscored.
                if (min == max) {
                    return ignoreValue();
                } else {
                    // Example: counts {1: 3, 2: 5} with the alley on floor 1 map 3 between 3 and
                    // 5, and floor 2 maps 5.
                    return getMappedValue(params.getCargofloors().get(myAlley.getMyCubicle().get(0).getFloor()), min, max);
                }
            } else if (mode == AlgorithomMode.UNIFORM) {
                // Once the limit is reached, a floor outside the used set is excluded here in
                // UNIFORM mode and gets the maximum available value otherwise.
                return excludedXValue();
            } else {
                return availableMaxXValue();
            }
        }
    }

    @Override
    public StockType supportedCarType() {
        return StockType.SHUTTLE;
    }
}
