/*
 * Scores an empty cubicle for an inbound pallet by how cargo would mix in its alley, while
 * outbound requests and IGNORE mode return the ignore value. moveIn first rejects occupied
 * cubicles. It then asks isABA whether the placement would form an A-B-A pattern along the alley,
 * and asks neighborBracketCompatibleNumber how many distinct cargos would share the alley. If
 * either check fails, the cubicle is excluded in UNIFORM mode, which the constructor sets, and
 * gets the maximum available value in other modes. Otherwise the mix count is mapped to a score.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.Cargo;
import com.briverex.storalgorithm.element.base.CubicleEntry;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;
import com.briverex.storalgorithm.utils.StorageConst;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 混合货检查
 */
public class PolicyMixCargo extends CubiclePolicy {

    private static final Logger LOG = LoggerFactory.getLogger(PolicyMixCargo.class);

    public PolicyMixCargo(String name) {
        super(name);
        setMode(AlgorithomMode.UNIFORM);
    }

    /**
     * Only IGNORE mode short-circuits here, and every behavior other than moveOut is handled as an
     * inbound request.
     */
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

    /**
     * 是否有ABA存货， ABA模式为 A置的另一个位置为B,B库位为另一种单能托盘货。
     * @param commonParams
     * @param myCubicle
     * @return
     */
    private boolean isABA(CommonParams commonParams, Cubicle myCubicle) {
        // Walks the alley list from the near end, then from the far end if that end is enterable.
        // Each walk skips positions whose next cubicle is empty and stops at the first occupied
        // next cubicle. It returns true only if myCubicle has already been passed and the next two
        // cubicles hold unequal brackets, the second of which equals the request. Example with
        // cubes [me, B, A]: at i 0 findMe becomes true, B and A differ, and a request equal to A
        // returns true.
        final List<Cubicle> cubes = myCubicle.getMyAlley().getMyCubicle();
        // 近离检查AB存货
        boolean findMe = false;
        // The bound size-2 keeps i+2 inside the list, so an alley of fewer than three cubicles
        // skips this walk.
        for (int i = 0; i < cubes.size() - 2; i++) {
            if (myCubicle == cubes.get(i)) {
                findMe = true;
            }
            // 空货架，此次不处理
            if (cubes.get(i + 1).getMyBracket() == null) {
                continue;
            }
            // 找到 AB存货
            if ((cubes.get(i + 1).getMyBracket() != null) && (cubes.get(i + 2).getMyBracket() != null)
                    && findMe && !cubes.get(i + 1).getMyBracket().equals(cubes.get(i + 2).getMyBracket())) {
                // 如果C是相同类型的托盘货
                if (commonParams.equals(cubes.get(i + 2).getMyBracket())) {
                    return true;
                } else {
                    break;
                }
            }
            // Reached when the occupied neighbour does not begin a matching pair, so only the
            // first occupied cubicle ahead is ever examined.
            break;
        }

        // 远离检查AB存货
        if (cubes.get(cubes.size() - 1).getEntryType() == CubicleEntry.no) {
            return false;
        }
        findMe = false;
        // Mirrors the near walk, counting down from the last index to 2 so that i-2 stays in
        // range.
        for (int i = cubes.size() - 1; i > 1; i--) {
            if (myCubicle == cubes.get(i)) {
                findMe = true;
            }
            // 空货架，此次不处理
            if (cubes.get(i - 1).getMyBracket() == null) {
                continue;
            }
            // 找到 AB存货
            if ((cubes.get(i - 1).getMyBracket() != null) && (cubes.get(i - 2).getMyBracket() != null)
                    && findMe && !cubes.get(i - 1).getMyBracket().equals(cubes.get(i - 2).getMyBracket())) {
                // 如果C是相同类型的托盘货
                if (commonParams.equals(cubes.get(i - 2).getMyBracket())) {
                    return true;
                } else {
                    break;
                }
            }
            break;
        }
        return false;
    }

    /**
     * 相邻托盘混货数量,
     * @param commonParams
     * @param myCubicle
     * @return
     */
    private int neighborBracketCompatibleNumber(CommonParams commonParams, Cubicle myCubicle) {
        // Returns 1 plus the number of distinct new cargos in the alley's occupied cubicles. It
        // returns -1 as soon as any bracket is incompatible with the request or the count exceeds
        // StorageConst.MaxMixNumber. Example with MaxMixNumber 3: the request counts as 1, and a
        // bracket with two new cargos brings the count to 3. A further bracket with one new cargo
        // makes 4 and returns -1.
        final List<Cubicle> cubes = myCubicle.getMyAlley().getMyCubicle();
        List<Cargo> mixCargos = new ArrayList<>();
        mixCargos.add(commonParams); // 入库参数本身也计入。

        for (Cubicle cube : cubes) {
            if (cube.getMyBracket() == null) continue;
            // 增加对托盘的兼容类型检查，不同类型的混放。
            if (!commonParams.compatibleWith(cube.getMyBracket())) {
                return -1;
            }
            // 同一种货品不重复计算
            if (mixCargos.stream().anyMatch(cargo -> cube.getMyBracket()
                    .getCargosInBracket().stream().anyMatch(t -> t.equals(cargo)))) {
                // A bracket that shares any cargo with those already counted is skipped whole, so
                // its other cargos are not added either.
                continue;
            }
            mixCargos.addAll(cube.getMyBracket().getCargosInBracket());
            // 优先检查最大数量。
            if (mixCargos.size() > StorageConst.MaxMixNumber) {
                return -1;
            }
        }
        return mixCargos.size();
    }

    /**
     * 入库混货检查
     * @param commonParams
     * @param myCubicle
     * @return
     */
    private double moveIn(CommonParams commonParams, Cubicle myCubicle) {
        // 如果是有托盘
        if (myCubicle.getMyBracket() != null) {
            // Occupied cubicles are excluded in every mode, unlike the two checks below, which
            // exclude only in UNIFORM mode.
            return excludedXValue();
        }
        // 如果是AB再A的查货，直接排除A,
        if (isABA(commonParams, myCubicle)) {
            if (getMode() == AlgorithomMode.UNIFORM) {
                return excludedXValue();
            } else {
                return availableMaxXValue();
            }
        }

        // 如果相邻货架不相容，不参与选择。
        int mixNum = neighborBracketCompatibleNumber(commonParams, myCubicle);
        if (mixNum == -1) {
            if (getMode() == AlgorithomMode.UNIFORM) {
                return excludedXValue();
            } else {
                return availableMaxXValue();
            }
        }
        // 监测最可以进行混放的
        if (StorageConst.MaxMixNumber == 1) {
            // With MaxMixNumber 1 the range below would have equal bounds, so a fixed 0.0 is
            // mapped instead. mixNum is at least 1 here because the request itself is counted.
            return getMappedValue(0.0);
        }
        // Fewer distinct cargos give a smaller input. For example, mixNum 2 with MaxMixNumber 4
        // sits one third of the way from 1 to 4.
        return getMappedValue(mixNum, 1, StorageConst.MaxMixNumber);
    }

    /**
     * 出库混货检查
     * @param commonParams
     * @param myCubicle
     * @return
     */
    private double moveOut(CommonParams commonParams, Cubicle myCubicle) {
        // Outbound requests do not take part in the mix check.
        return ignoreValue();
    }

    @Override
    public StockType supportedCarType() {
        return StockType.BOTH;
    }
}
