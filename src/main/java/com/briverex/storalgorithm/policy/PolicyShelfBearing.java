/*
 * Rejects a stacker cubicle when its shelf would reach its rated bearing with the new bracket;
 * otherwise it scores the cubicle by the weight already on that shelf. The constructor sets
 * UNIFORM mode, and outbound requests and IGNORE mode have no effect.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.Categories;
import com.briverex.storalgorithm.utils.CommonParams;
import com.briverex.storalgorithm.utils.StorageConst;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 策略:货架承重
 */
public class PolicyShelfBearing extends CubiclePolicy {

    private static final Logger LOG = LoggerFactory.getLogger(PolicyShelfBearing.class);

    public PolicyShelfBearing(String name) {
        super(name);
        setMode(AlgorithomMode.UNIFORM);
    }

    @Override
    public double x(CommonParams commonParams, Cubicle myCubicle) {
        if (mode == AlgorithomMode.IGNORE) {
            return ignoreValue();
        }
        switch (commonParams.getBehavior()) {
            case moveOut:
                return moveOut(commonParams, myCubicle);
            default:
                return moveIn(commonParams, myCubicle);
        }
    }

    private double moveIn(CommonParams commonParams, Cubicle myCubicle) {
        // 查找此次入位已经记录的货架重量。
        int currentCargoWeight = commonParams.getMyShelfWeight(myCubicle.getShelfId());
        // A value of -1 means the request holds no weight for this shelf. The weight is then
        // summed from the shelf's cubicles in Categories, keyed by district id and shelf id joined
        // with a hyphen.
        if (currentCargoWeight == -1) {
            // 以下分支从货架记录统计此货架上的重量。
            currentCargoWeight = 0;
            List<Cubicle> cubicles =  Categories.getShelfsMap(false).get(myCubicle.getMyAlley()
                    .getDistrict().getId() + "-" + myCubicle.getShelfId());
            // Without shelf records the weight cannot be checked, so the cubicle is excluded in
            // every active mode.
            if (cubicles == null) {
                LOG.error(myCubicle + "没有本货架任何记录，剔除本库位。");
                return excludedXValue();
            }
            for (Cubicle cubicle : cubicles) {
                Bracket bracket = cubicle.getMyBracket();
                if (bracket == null) continue;
                currentCargoWeight += bracket.getIntCargoSum("货物质量");
            }
        }
        // 统计本次入库货物对应的货物重量。todo 还有可能出现跟入库单不相关的货物堆框，对于本逻辑造成的影响仍需测试。
        String cargoQualityStr = commonParams.getNewBracket().get("货物质量", commonParams);
        // A blank weight counts as 0, and any other text must parse as an integer or
        // Integer.valueOf throws NumberFormatException. Example: 800 on the shelf plus 300
        // incoming against a bearing of 1000 gives 1100 and excludes the cubicle. Reaching the
        // bearing exactly also excludes it.
        if (currentCargoWeight + Integer.valueOf(StringUtils.isBlank(cargoQualityStr) ? "0" : cargoQualityStr)
                >= StorageConst.getBearing(myCubicle.getShelfId())) {
            return excludedXValue();
        } else {
            // The score uses only the weight already on the shelf, not the incoming bracket.
            return getMappedValue(currentCargoWeight, 0, StorageConst.getBearing(myCubicle.getShelfId()));
        }
    }

    private double moveOut(CommonParams commonParams, Cubicle myCubicle) {
        return ignoreValue();
    }

    @Override
    public StockType supportedCarType() {
        return StockType.STACKER;
    }
}
