/*
 * Scores outbound cubicles by the piece count stored on their bracket, mapped against the
 * request's maximum pack number. Inbound requests, IGNORE mode and a non-positive maximum all give
 * the neutral value. setMode keeps the top level and default level in step with the chosen
 * algorithm.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*********************
 * 按货品件数计算出库库位的策略
 */
public class PackNumber extends CubiclePolicy {

	private static final Logger LOG = LoggerFactory.getLogger(PackNumber.class);
	
	
	/**
	 * Starts in ALGORITHOM1 through the overriding setMode, so the top level is reset too.
	 */
	public PackNumber(String name) {
		super(name);
		setMode(AlgorithomMode.ALGORITHOM1);
	}
	
	@Override
	public void setMode(AlgorithomMode mode) {
		super.setMode(mode);
		switch (mode) {
		case ALGORITHOM1:
		case ALGORITHOM2:
			// Both counting algorithms fix the top level at 0; other modes keep whatever top level
			// was already set.
			this.setTopLevel(0);
			break;
		default:
			break;
		}
		// Runs after every mode change, including the one made from the constructor.
		this.setDefaultLevel();
	}
	
	@Override
	public StockType supportedCarType() {
		return StockType.BOTH;
	}
	
	@Override
	public double x(CommonParams commonParams, Cubicle myCubicle) {
		if (mode == AlgorithomMode.IGNORE)
			return ignoreValue();
		switch (commonParams.getBehavior()) {
		case moveOut:
			return moveOut(commonParams, myCubicle);
		case moveIn:
		default:
			return moveIn(commonParams, myCubicle);
		}
	}
	
	private double moveIn(CommonParams params, Cubicle myCubicle) {
		return ignoreValue();
	}
	
	private double moveOut(CommonParams params, Cubicle myCubicle) {
		// A non-positive maximum leaves no range to map against, so the policy stays neutral.
		if (params.getMaxPackNumber() <= 0) {
			return ignoreValue();
		}
		// A null bracket or a non-numeric piece count throws here, and the catch below turns it
		// into the neutral value rather than an exclusion.
		try {
			String packNum = myCubicle.getMyBracket().get("货品件数", params);
			if (packNum == null || packNum.isEmpty()) {
				LOG.error("货位 " + myCubicle.getId() + " 所放货物 " + myCubicle.getMyBracket() + " 不含货物件数！");
				return excludedXValue();
			}
			int packN = Integer.valueOf(packNum);
			// A count of zero or less is treated like a missing count and excludes the cubicle.
			if (packN <= 0) {
				LOG.error("货位 " + myCubicle.getId() + " 所放货物 " + myCubicle.getMyBracket() + " 不含货物件数！！");
				return excludedXValue();
			}
			switch (mode) {
			case ALGORITHOM2:
				// ALGORITHOM2 reverses the count: with a maximum of 10, 3 pieces map 7, whereas
				// ALGORITHOM1 maps 3 - 1 = 2 over the same range.
				return getMappedValue(params.getMaxPackNumber() - packN, 0, params.getMaxPackNumber());
			case ALGORITHOM1:
				return getMappedValue(packN - 1, 0, params.getMaxPackNumber());
			default:
				return ignoreValue();
			}
		} catch (Exception e) {
			LOG.error(myCubicle + " PackNumber 出错", e);
			return ignoreValue();
		}
	}
}
