/*
 * Saves a cubicle's bracket and status so that clear and restore can empty the cubicle and put
 * both back. It also keeps the cubicle's position in its alley, which sets the sort order.
 * getValue computes the recommended value and caches it in buff; with readBuff true it returns
 * that cache, 0 before any full call.
 */
package com.briverex.storalgorithm.utils.item;

import com.briverex.storalgorithm.MainStorageAlgorithm;
import com.briverex.storalgorithm.element.base.Label;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;
import com.briverex.storalgorithm.utils.StorageConst;

import java.util.List;

public class CubicleSaver implements Comparable<CubicleSaver> {
    private Cubicle cube;
    private int alleyIndex;
    private Bracket bracket;
    private StockStatus status;
    private double buff;
    private CommonParams commonParams;

    public CubicleSaver(Cubicle cube, CommonParams commonParams) {
        this.cube = cube;
        this.commonParams = commonParams;
        this.bracket = cube.getMyBracket();
        this.status = cube.getStatus();
        // Matches by identity (==); if the cube is missing from its alley's list, alleyIndex stays
        // 0.
        for (int i = 0; i < cube.getMyAlley().getMyCubicle().size(); i++) {
            if (cube.getMyAlley().getMyCubicle().get(i) == cube) {
                alleyIndex = i;
                break;
            }
        }
    }

    public Cubicle getCube() {
        return cube;
    }

    public double getValue(CommonParams expectedParam, boolean readBuff) {
        if (readBuff)
            return buff;
        List<Label<?, ?>> labels = MainStorageAlgorithm.populateLabels(cube, expectedParam);
        cube.setRecommendedValue(MainStorageAlgorithm.getRecommendedValue(labels.toArray(new Label[]{})));
        // The cube keeps the raw value set above, while the saver caches and returns -1 below the
        // threshold.
        if (cube.getRecommendedValue() < StorageConst.minimumRecommendedValue) {
            buff = -1;
        } else
            buff = cube.getRecommendedValue();
        return buff;
    }

    public int getPackNumber() {
        String value = bracket.get("货品件数", commonParams);
        // Non-numeric text makes Integer.valueOf throw NumberFormatException.
        return value == null || value.isEmpty() ? 0 : Integer.valueOf(value);
    }

    /**
     * The bracket stays on the cube; restore reinstalls the saved one.
     */
    public void clear() {
        cube.setStatus(StockStatus.empty);
    }

    public void restore() {
        cube.setBracket(bracket);
        cube.setStatus(status);
    }

    @Override
    public int compareTo(CubicleSaver saver) {
        // Savers from different alleys with equal index compare as equal.
        return Integer.compare(alleyIndex, saver.alleyIndex);
    }
}
