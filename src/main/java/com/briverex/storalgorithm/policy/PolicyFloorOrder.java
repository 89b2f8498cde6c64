/*
 * Scores an alley by the floor it sits on, taken from its first cubicle. For shuttle districts in
 * ALGORITHOM1, the score uses how full that floor is. Otherwise it uses the floor's height against
 * the district height. Inbound and outbound mirror each other in both cases.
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

/************
 * 分配巷道时,按照楼层安排
 */
public class PolicyFloorOrder extends AlleyPolicy {
	
	private static final Logger LOG = LoggerFactory.getLogger(PolicyFloorOrder.class);
	
	/**
	 * Defaults to ALGORITHOM1, which turns on the occupancy-based branch for shuttle districts.
	 */
	public PolicyFloorOrder(String name) {
		super(name);
		setMode(AlgorithomMode.ALGORITHOM1);
	}

	@Override
	public double x(CommonParams commonParams, Alley myAlley) {
		if (this.mode == AlgorithomMode.IGNORE) {
			return ignoreValue();
		}
		switch (commonParams.getBehavior()) {
		case moveOut:
			return moveOut(commonParams, myAlley);
		case moveIn:
		default:
			return moveIn(commonParams, myAlley);
		}
	}
	private double moveIn(CommonParams params, Alley myAlley) {
		int floor = myAlley.getMyCubicle().get(0).getFloor();

		// Only a shuttle district in ALGORITHOM1 uses occupancy; any other mode or district falls
		// to the height branch.
		if (myAlley.getDistrict().isShuttle() && this.mode == AlgorithomMode.ALGORITHOM1) {
			// 穿梭车：按本层已占用库位数计算
			int emptyNum = myAlley.getDistrict().getEmptyCubeNumber(floor);
			int totalNum = myAlley.getDistrict().getTotalCubeNumber(floor);
			// The occupied count is total minus empty, so a floor of 20 cubicles with 5 empty maps
			// 15 over 0..20.
			return getMappedValue(totalNum - emptyNum, 0, totalNum);
		} else {
			// 按楼层高度计算
			int maxFloor = myAlley.getDistrict().getHeight();
			// For example, floor 2 in a district of height 6 maps 2 over 0..6.
			return getMappedValue(floor, 0, maxFloor);
		}
	}
	
	private double moveOut(CommonParams params, Alley myAlley) {
		int floor = myAlley.getMyCubicle().get(0).getFloor();
		if (myAlley.getDistrict().isShuttle() && this.mode == AlgorithomMode.ALGORITHOM1) {
			// 穿梭车：按本层空库位数计算
			int emptyNum = myAlley.getDistrict().getEmptyCubeNumber(floor);
			int totalNum = myAlley.getDistrict().getTotalCubeNumber(floor);
			// Mirror of inbound: the same floor maps its 5 empty cubicles over 0..20.
			return getMappedValue(emptyNum, 0, totalNum);
		} else {
			// 按楼层高度反向计算
			int maxFloor = myAlley.getDistrict().getHeight();
			// Floor 2 of height 6 maps 4, the reverse of inbound.
			return getMappedValue(maxFloor - floor, 0, maxFloor);
		}
	}
	
	@Override
	public StockType supportedCarType() {
		return StockType.STACKER;
	}
	
}
