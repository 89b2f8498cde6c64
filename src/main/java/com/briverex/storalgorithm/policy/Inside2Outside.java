/*
 * Scores an alley by its depth against the maximum depth of its district. x returns the neutral
 * value in IGNORE mode and otherwise routes by request behavior. Any behavior other than moveOut
 * is handled as inbound.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Inside2Outside extends AlleyPolicy {

	private final static Logger LOG = LoggerFactory.getLogger(Inside2Outside.class);
	
	public Inside2Outside(String name) {
		super(name);
	}

	@Override
	public double x(CommonParams commonParams, Alley myAlley) {
		 if (this.mode == AlgorithomMode.IGNORE) return ignoreValue();
		 switch (commonParams.getBehavior()) {
		 case moveOut:
			 return moveOut(myAlley);
		 case moveIn:
		 default:
			 return moveIn(myAlley);
		 }
	}
	private double moveIn(Alley myAlley) {
		int maxDepth = myAlley.getDistrict().getDepth();
		// Stacker districts map the alley depth itself, while other districts map its distance
		// from the maximum. With a maximum of 4 and a depth of 1, that is 1 versus 3.
		if (myAlley.getDistrict().isStacker()) {
			return getMappedValue(myAlley.getDepth(), 0, maxDepth);
		}
		return getMappedValue(maxDepth - myAlley.getDepth(), 0, maxDepth);
	}
	
	/**
	 * Outbound uses the distance from the maximum depth for every district type, so depth 1 of 4
	 * maps 3.
	 */
	private double moveOut(Alley myAlley) {
		int maxDepth = myAlley.getDistrict().getDepth();
		return getMappedValue(maxDepth - myAlley.getDepth(), 0, maxDepth);
	}
	@Override
	public StockType supportedCarType() {
		return StockType.BOTH;
	}
	
}
