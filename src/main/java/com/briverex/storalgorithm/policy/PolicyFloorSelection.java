/*
 * Scores shuttle alleys for inbound goods by how many of the district's shuttles are away from the
 * alley's floor. Outbound requests and IGNORE mode give the neutral value.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolicyFloorSelection extends AlleyPolicy {
	
	private static final Logger LOG = LoggerFactory.getLogger(PolicyFloorSelection.class);
	
	public PolicyFloorSelection(String name) {
		super(name);
	}

	@Override
	public StockType supportedCarType() {
		return StockType.SHUTTLE;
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
	
	private double moveIn(CommonParams commonParams, Alley myAlley) {
		int totalShuttleNum = myAlley.getDistrict().getCars().size();
		// The third coordinate of each shuttle's position is compared with the floor of the
		// alley's first cubicle.
		long shuttleNumOnMyFloor = myAlley.getDistrict().getCars().stream().filter(shuttle -> shuttle.position()[2]== myAlley.getMyCubicle().get(0).getFloor()).count();
		// Four shuttles with one on this floor map 3 over 0..4, so a floor with no shuttle on it
		// maps the top of the range.
		return getMappedValue(totalShuttleNum - shuttleNumOnMyFloor, 0.0, totalShuttleNum);
	}
	
	/**
	 * Outbound scoring does not depend on shuttle positions, so it always returns the neutral
	 * value.
	 */
	private double moveOut(CommonParams commonParams, Alley myAlley) {
		return this.ignoreValue();
	}

}
