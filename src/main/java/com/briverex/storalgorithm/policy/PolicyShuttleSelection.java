/*
 * Scores an alley by how many working shuttles are on its floor, for inbound and outbound requests
 * alike. Cars whose status is CarStatus.fault are left out. A car counts when the third entry of
 * its position equals the floor of the alley's first cubicle.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.Car;
import com.briverex.storalgorithm.element.base.CarStatus;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 策略：穿梭车可用范围
 */
public class PolicyShuttleSelection extends AlleyPolicy {

    private static final Logger LOG = LoggerFactory.getLogger(PolicyShuttleSelection.class);

    public PolicyShuttleSelection(String name) {
        super(name);
    }

    @Override
    public StockType supportedCarType() {
        return StockType.SHUTTLE;
    }

    @Override
    public double x(CommonParams params, Alley myAlley) {
        if (mode == AlgorithomMode.IGNORE) {
            return ignoreValue();
        }
        return move(params, myAlley);
    }

    /**
     * 按巷道所在楼层上可用穿梭车的数量评估。
     * @param params
     * @param myAlley
     * @return
     */
    private double move(CommonParams params, Alley myAlley) {
        List<Car> shuttles = myAlley.getDistrict().getCars();
        // 仅计算有效有小车
        long shuttleCount = shuttles.stream().filter(shuttle -> shuttle.getStatus() != CarStatus.fault)
                .filter(shuttle -> shuttle.position()[2] == myAlley.getMyCubicle().get(0).getFloor()).count();
        // Only UNIFORM mode excludes an alley with no working shuttle; other modes still map a
        // count of 0. Example: of 4 cars, 2 working on this floor give 2 mapped between 0 and 4.
        if (shuttleCount == 0 && mode == AlgorithomMode.UNIFORM) {
            return excludedXValue();
        }
        return getMappedValue(shuttleCount, 0.0, shuttles.size());
    }
}
