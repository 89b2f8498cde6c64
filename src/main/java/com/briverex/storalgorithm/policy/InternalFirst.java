/*
 * Scores a stacker cubicle by its index in its alley's cubicle list. Inbound maps a value derived
 * from the index. Outbound excludes a cubicle that has stored goods ahead of it when walking from
 * index 0. IGNORE mode short-circuits both.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternalFirst extends CubiclePolicy{

	private final static Logger LOG = LoggerFactory.getLogger(InternalFirst.class);
	/**
	 * Number of positions the inbound mapping assumes per alley; it serves as both the offset and
	 * the top of the mapping range.
	 */
	public final static int MAXCUBEINALLEY = 2;
	
	public InternalFirst(String name) {
		super(name);
	}
	
	@Override
	public double x(CommonParams commonParams, Cubicle myCubicle) {
		if (this.mode == AlgorithomMode.IGNORE) return ignoreValue();
		switch (commonParams.getBehavior()) {
		case moveOut:
			return moveOut(myCubicle);
		case moveIn:
		default:
			return moveIn(myCubicle);
		}
	}
	
	private double moveIn(Cubicle myCubicle) {
		Alley myAlley = myCubicle.getMyAlley();
		for(int i = 0; i < myAlley.getMyCubicle().size(); i ++) {
			if (myAlley.getMyCubicle().get(i) == myCubicle) {
				// Index 0 maps 1 and index 1 maps 0, each over the range 0 to MAXCUBEINALLEY.
				// Emptiness is not checked here.
				return getMappedValue(MAXCUBEINALLEY - i - 1, 0, MAXCUBEINALLEY);
			}
		}
		// Reached only when the cubicle is missing from its alley's list.
		return excludedXValue();
	}
	
	/**
	 * Walks from index 0 toward the cubicle; an unblocked cubicle maps 0.0 and a blocked one is
	 * excluded.
	 */
	private double moveOut(Cubicle myCubicle) {
		Alley myAlley = myCubicle.getMyAlley();
		boolean stucked = false;
		for(int i = 0; i < myAlley.getMyCubicle().size(); i ++) {
			Cubicle tmpCubicle = myAlley.getMyCubicle().get(i);
			if (tmpCubicle == myCubicle) {
				if (stucked) {
					LOG.debug(myCubicle + "出口被堵了，此货无法出去");
					return excludedXValue();					
				} else {
					return getMappedValue(0.0);
				}
			}
			// Once set, stucked stays true, so any earlier cubicle that is neither empty nor
			// locked_out blocks every cubicle after it.
			stucked = stucked || (tmpCubicle.getStatus() != StockStatus.empty && tmpCubicle.getStatus() != StockStatus.locked_out);
		}
		// Also reached only when the cubicle is absent from its alley's list.
		LOG.warn("此处不应该发生 " + myCubicle.getId());
		return excludedXValue();
	}
	@Override
	public StockType supportedCarType() {
		return StockType.STACKER;
	}
	
}
