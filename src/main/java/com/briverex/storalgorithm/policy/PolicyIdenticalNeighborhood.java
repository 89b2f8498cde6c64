/*
 * For inbound, scores a cubicle by comparing the incoming bracket with the brackets on the
 * cubicles just before and after it in its alley's list. Outbound moves and IGNORE mode are
 * ignored. A matching neighbor with no mismatching one scores getMappedValue(0.0). A mismatch, or
 * having no occupied neighbor, scores 1.0 in UNIFORM mode (the constructor's default) and 0.5 in
 * other modes.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.List;

/**
 * 
 * 类PolicyIdenticalNeighborhood.java的实现描述：相邻库位一致策略，入库时优先选择与相邻库位货物一致的库位
 * 
 */
public class PolicyIdenticalNeighborhood extends CubiclePolicy {
    /**
     * @param name
     */
    public PolicyIdenticalNeighborhood(String name) {
        super(name);
        setMode(AlgorithomMode.UNIFORM);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.briverex.storalgorithm.element.base.CubiclePolicy#supportedCarType()
     */
    @Override
    public StockType supportedCarType() {
        return StockType.BOTH;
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
        // Neighbors follow the order of the alley's cubicle list, so the first and last cubicles
        // have only one neighbor, and the missing side stays 1, meaning no preference.
        List<Cubicle> cubes = myCubicle.getMyAlley().getMyCubicle();
        byte identicalLeft = 1;
        byte identicalRight = 1;
        for (int i = 0; i < cubes.size(); ++i) {
            if (cubes.get(i) != myCubicle)
                continue;
            if (i > 0) {
                identicalLeft = identical(commonParams.getNewBracket(), cubes.get(i - 1).getMyBracket());
                // A mismatch on the left already decides the outcome because -1 is the minimum, so
                // the right side is not checked.
                if (identicalLeft == -1)
                    break;
            }
            if (i < cubes.size() - 1) {
                identicalRight = identical(commonParams.getNewBracket(), cubes.get(i + 1).getMyBracket());
            }
            break;
        }
        // The minimum ranks mismatch (-1) over match (0) over empty (1). A matching left (0) with
        // an empty right (1) gives 0 and the best value. A matching left with a mismatching right
        // gives -1. If myCubicle is not found in the list, both sides stay 1.
        int identical = Math.min(identicalLeft, identicalRight);
        switch (identical) {
            case 0:
                return getMappedValue(0.0);
            default:
                switch (mode) {
                    case UNIFORM:
                        return getMappedValue(1.0);
                    default:
                        return getMappedValue(0.5);
                }
        }
    }

    /**
     * @param myBracket
     * @param neighborBracket
     * @return 0 一致，-1 不一致，1，为空，不关注
     */
    private byte identical(Bracket myBracket, Bracket neighborBracket) {
        // An empty neighbor returns 1 before equals is reached, so a null neighbor is never
        // compared. Equality comes from the neighbor bracket's equals.
        if (neighborBracket == null)
            return 1;
        if (neighborBracket.equals(myBracket))
            return 0;
        return -1;
    }
}
