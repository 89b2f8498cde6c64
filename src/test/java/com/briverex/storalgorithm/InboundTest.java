package com.briverex.storalgorithm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.utils.CommonParams;

import org.junit.jupiter.api.Test;

class InboundTest extends Fixture {

    @Test
    void oneListedStackerScoresAndStillExcludes() {
        District district = stackerDistrict(1);
        CommonParams params = inbound(district, bracket("plum", 5, 10));
        assertTrue(MainStorageAlgorithm.getMultipleRecommendedCube(params, 1).get(0).getRecommendedValue() > 0);
        district.getAlleys().forEach(alley -> alley.setStatus(StockStatus.forbiden));
        assertTrue(MainStorageAlgorithm.getMultipleRecommendedCube(params, 1).isEmpty());
    }
}
