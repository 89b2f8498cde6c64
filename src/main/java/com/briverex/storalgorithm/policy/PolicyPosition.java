/*
 * Scores a cubicle by distance. When the request carries both a start X and a start Y, the score
 * is the Manhattan distance from that point to the nearer usable end of the alley, mapped against
 * the district's depth plus length, whatever the behavior. Otherwise an inbound request uses the
 * step count of the alley's first cubicle; shuttle districts also consider the last cubicle if it
 * is enterable. That count is capped by getMaxDistance. Outbound requests are ignored.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CubicleEntry;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 策略：货位
 */
public class PolicyPosition extends CubiclePolicy {

    private static final Logger LOG = LoggerFactory.getLogger(PolicyPosition.class);

    public PolicyPosition(String name) {
        super(name);
    }

    /**
     * Shuttle districts weigh 6 and all others 4, so getMaxDistance gives 14 for shuttle districts
     * and 12 for the rest.
     */
    public static int getZWeight(District district) {
        if (district.isShuttle()) {
            return 6;
        } else {
            return 4;
        }
    }

    /**
     * 最大距离，为固定值 8 加上库区的z轴权重。
     * @return
     */
    public static int getMaxDistance(District district) {
        int zWeight = getZWeight(district);
        return 8  + zWeight;
    }

    @Override
    public double x(CommonParams commonParams, Cubicle myCubicle) {
        if (mode == AlgorithomMode.IGNORE) {
            return ignoreValue();
        }
        // Integer.MIN_VALUE marks an unset start coordinate, and both coordinates must be set for
        // the position score to take priority over behavior.
        if (commonParams.getStartX() != Integer.MIN_VALUE && commonParams.getStartY() != Integer.MIN_VALUE) {
            return move(commonParams, myCubicle);
        }

        switch (commonParams.getBehavior()) {
            case moveOut:
                return moveOut(commonParams, myCubicle);
            default:
                return moveIn(commonParams, myCubicle);
        }
    }

    /**
     * 最近位置，不考虑入库/出库，只考虑起始位置到目标位置之间的曼哈顿距离。
     * @param commonParams
     * @param myCubicle
     * @return
     */
    private double move(CommonParams commonParams, Cubicle myCubicle) {
        // Distances are measured to the alley's ends, not to myCubicle itself, so every cubicle of
        // one alley gets the same score.
        final Alley myAlley = myCubicle.getMyAlley();
        // 最大长度
        int maxDistance = myAlley.getDistrict().getDepth() + myAlley.getDistrict().getLength();

        // 靠左评估
        // TODO get 0 可能不会总是返回最左。
        Cubicle leftCube = myAlley.getMyCubicle().get(0);
        // Example: a start of (0, 0) and a first cubicle at (3, 2) give 5; a last cubicle at (10,
        // 2) gives 12, so 5 is mapped.
        int leftDistance = Math.abs(leftCube.getX() - commonParams.getStartX()) +
                Math.abs(leftCube.getY() - commonParams.getStartY());

        // 靠右评估
        Cubicle rightCube = myAlley.getMyCubicle().get(myAlley.getMyCubicle().size() - 1);
        // 如果右边货到，需要先查执行可行性
        int rightDistance = Integer.MAX_VALUE;
        // When the far end is marked CubicleEntry.no, rightDistance stays Integer.MAX_VALUE and
        // the left distance wins in Math.min.
        if (rightCube.getEntryType() != CubicleEntry.no) {
            rightDistance = Math.abs(rightCube.getX() - commonParams.getStartX()) +
                    Math.abs(rightCube.getY() - commonParams.getStartY());
        }
        int finalDistance = Math.min(leftDistance, rightDistance);
        return getMappedValue(finalDistance, 1, maxDistance);
    }

    /**
     * The stacker test runs first, so a district reporting both kinds is scored as a stacker
     * district.
     */
    private double moveIn(CommonParams commonParams, Cubicle myCubicle) {
        int myDistance = -1;
        // 根据不同类型库区的入库检查
        // 获取靠近外部的一方。
        if (myCubicle.getMyAlley().getDistrict().isStacker()) {
            myDistance = getStackerDistance(myCubicle);
        } else if (myCubicle.getMyAlley().getDistrict().isShuttle()) {
            myDistance = getShuttleDistance(myCubicle);
        } else {
            LOG.error("不属于任何已知的库区分类！");
            return ignoreValue();
        }
        int maxDistance = getMaxDistance(myCubicle.getMyAlley().getDistrict());
        // 如果出现异常，转为最大。
        if (myDistance < 0) {
            // A negative distance is scored as the worst case rather than as a best one.
            myDistance = maxDistance;
        }
        // Capping keeps the input inside the mapped range; for example, 20 steps in a shuttle
        // district become 14.
        myDistance = Math.min(myDistance, maxDistance);
        return getMappedValue(myDistance, 1, maxDistance);
    }

    private double moveOut(CommonParams commonParams, Cubicle myCubicle) {
        // 通常情况。这里位置跟出库无关。
        return ignoreValue();
    }

    /**
     * Uses only the first cubicle's step count, so every cubicle of the alley scores alike.
     */
    private int getStackerDistance(Cubicle myCubicle) {
        return myCubicle.getMyAlley().getMyCubicle().get(0).getDistanceSteps();
    }

    /**
     * Takes the smaller step count of the first and last cubicles, counting the last only when its
     * entry type is not CubicleEntry.no.
     */
    private int getShuttleDistance(Cubicle myCubicle) {
        int myDistance = myCubicle.getMyAlley().getMyCubicle().get(0).getDistanceSteps();
        final Cubicle farCubicle =
                myCubicle.getMyAlley().getMyCubicle().get(myCubicle.getMyAlley().getMyCubicle().size() - 1);
        if (farCubicle.getEntryType() != CubicleEntry.no) {
            myDistance = Math.min(myDistance, farCubicle.getDistanceSteps());
        }
        return myDistance;
    }

    @Override
    public StockType supportedCarType() {
        return StockType.BOTH;
    }
}
