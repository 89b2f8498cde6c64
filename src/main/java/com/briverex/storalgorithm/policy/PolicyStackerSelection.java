/*
 * Scores an alley by where its stacker sits in the stacker list from CommonParams, giving the same
 * result for every behaviour; IGNORE mode returns ignoreValue().
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.car.Stacker;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolicyStackerSelection extends AlleyPolicy {
    private static final Logger LOG = LoggerFactory.getLogger(PolicyStackerSelection.class);

    public PolicyStackerSelection(String name) {
        super(name);
    }

    @Override
    public double x(CommonParams params, Alley myAlley) {
        if (mode == AlgorithomMode.IGNORE) {
            return ignoreValue();
        }
        return move(params, myAlley);
    }

    /**
     * Scores the alley by the position of its stacker in params.getStackers(). With 4 stackers the
     * index 0..3 is mapped over 0..4, so a single stacker maps 0 over 0..1.
     */
    private double move(CommonParams params, Alley myAlley) {
        Stacker myStacker = myAlley.getStacker();

        int index = 0;
        final List<Stacker> stackers = params.getStackers();
        while (index < stackers.size()) {
            // Matches by reference, so a separate Stacker object with equal data is not found.
            if (myStacker == stackers.get(index)) {
                break;
            }
            index++;
        }
        // Running off the end means no match, which also covers an empty list; the alley is then
        // logged and excluded.
        if (index >= stackers.size()) {
            LOG.error(myAlley + "没有正常的被分配堆垛机。");
            return excludedXValue();
        } else {
            // For the third of four stackers this is getMappedValue(2, 0, 4).
            return getMappedValue(index, 0, stackers.size());
        }
    }

    @Override
    public StockType supportedCarType() {
        return StockType.STACKER;
    }
}
