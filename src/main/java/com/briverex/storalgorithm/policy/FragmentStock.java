/*
 * Scores a single cubicle by how goods are spread along its alley, for both inbound and outbound
 * requests. x first handles cubicles that no open alley end can reach, then routes to moveIn or
 * moveOut by the request's behavior. isBlocked walks the alley's cubicle list from each open end.
 * moveIn looks at whether the alley already holds similar cubicles. moveOut maps the count of
 * alley cubicles holding the requested goods onto the alley's length.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.CubicleEntry;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*************
 * 按巷道内货物分布计算库位的碎片化策略
 */
public class FragmentStock extends CubiclePolicy {
	
	private static final Logger LOG = LoggerFactory.getLogger(FragmentStock.class);
	
	/**
	 * Starts in UNIFORM mode with top level 0, so a blocked cubicle is excluded outright unless
	 * the mode is changed later.
	 */
	public FragmentStock(String name) {
		super(name);
		this.setMode(AlgorithomMode.UNIFORM);
		this.setTopLevel(0);
	}
	
	/**
	 * Blocking is checked before the behavior switch, so an unreachable cubicle never gets to
	 * moveIn or moveOut. Only UNIFORM mode excludes it; other modes give it availableMaxXValue.
	 */
	@Override
	public double x(CommonParams commonParams, Cubicle myCubicle) {
		if (this.mode == AlgorithomMode.IGNORE) return ignoreValue();
		if (isBlocked(myCubicle)) {
			if (this.getMode() == AlgorithomMode.UNIFORM) return excludedXValue();
			else return availableMaxXValue();
		}
		switch (commonParams.getBehavior()) {
		case moveOut:
			return moveOut(commonParams, myCubicle);
		case moveIn:
		default:
			return moveIn(commonParams, myCubicle);
		}
	}
	
	/**
	 * A cubicle is reachable when an end whose entry type is not no leads to it across cubicles
	 * that are only empty or locked_out. Identity is tested first, so the cubicle's own status
	 * does not matter. Example: in [target, empty, stored] with only the last end open, the
	 * backward walk meets the stored cubicle and returns true; with the first end open it returns
	 * false at once.
	 */
	private boolean isBlocked(Cubicle myCubicle) {
		List<Cubicle> myAlleyCubes = myCubicle.getMyAlley().getMyCubicle();
		if (myAlleyCubes.get(0).getEntryType() != CubicleEntry.no) {
			for (int i = 0; i < myAlleyCubes.size(); i++) {
				if (myCubicle == myAlleyCubes.get(i)) {
					return false;
				}
				// An occupied cubicle before the target ends the forward walk, but the result
				// still depends on the walk from the other end.
				if (!(myAlleyCubes.get(i).getStatus() == StockStatus.empty || myAlleyCubes.get(i).getStatus() == StockStatus.locked_out)){
					break;
				}
			}
		}
		if (myAlleyCubes.get(myAlleyCubes.size() - 1).getEntryType() != CubicleEntry.no) {
			for (int i = myAlleyCubes.size() - 1; i >= 0; i--) {
				if (myCubicle == myAlleyCubes.get(i)) {
					return false;
				}
				if (!(myAlleyCubes.get(i).getStatus() == StockStatus.empty || myAlleyCubes.get(i).getStatus() == StockStatus.locked_out)) {
					return true;
				}
			}
			// Reached only when the target is not in its own alley's list.
			return true;
		} else {
			// With the last end closed, a cubicle that the forward walk did not reach is treated
			// as blocked.
			return true;
		}
		
	}
	
	private double moveIn(CommonParams commonParams, Cubicle myCubicle) {
		// Inbound needs an empty cubicle; anything stored or locked is excluded.
		if (myCubicle.getStatus() != StockStatus.empty) return excludedXValue();
  		Set<Cubicle> simCubes = commonParams.getSimilarCubicles();
		// When any alley cubicle is among the similar cubicles, the result depends only on the
		// alley's first cubicle, because both branches return on the first pass. A locked_out
		// first cubicle excludes the alley; otherwise the value maps 0.0.
		if (myCubicle.getMyAlley().getMyCubicle().stream().anyMatch(cube -> simCubes.contains(cube))) {
			for (Cubicle cubicle : myCubicle.getMyAlley().getMyCubicle()) {
				if (cubicle.getStatus() == StockStatus.locked_out) return excludedXValue();
				else return getMappedValue(0.0);
			}
		}
		// Alleys with no similar cubicle get the top value in UNIFORM, the midpoint 0.5 in
		// SUGGEST, and the neutral value in any other mode.
		if (this.getMode() == AlgorithomMode.UNIFORM) return availableMaxXValue();
		else if (this.getMode() == AlgorithomMode.SUGGEST) return getMappedValue(0.5);
		else return ignoreValue();
	}
	
	private double moveOut(CommonParams commonParams, Cubicle myCubicle) {
		if (myCubicle.getStatus() == StockStatus.empty) return excludedXValue();
		// Counts stored, not locked-out cubicles holding the outbound goods.
		long leftCount = myCubicle.getMyAlley().getMyCubicle().stream()
				.filter(cube -> cube.getStatus() != StockStatus.empty)
				.filter(cube -> cube.getMyBracket() != null)
				.filter(cube -> commonParams.equals(cube.getMyBracket()))
				.filter(cube -> cube.getStatus() != StockStatus.locked_out)
				.count();
		// Zero matches means even the probed cubicle does not hold the requested goods, so it is
		// excluded with a warning.
		if (leftCount == 0) {
			LOG.warn("不应该在检测库位" + myCubicle.getId() + "的时候发现空巷道！");
			return excludedXValue();
		}
		// A fully matching alley maps straight to 1.0. Otherwise leftCount - 1 is mapped over 0 to
		// size - 1; for example, 3 matches in a 5-cubicle alley map 2 over 0..4. This branch also
		// keeps a one-cubicle alley off a zero-width range, since its single match equals its
		// size.
		if (leftCount == myCubicle.getMyAlley().getMyCubicle().size()) return getMappedValue(1.0);
		else return getMappedValue(leftCount - 1, 0.0, myCubicle.getMyAlley().getMyCubicle().size() - 1);
	}

	/**
	 * Applies to stacker and shuttle districts alike.
	 */
	@Override
	public StockType supportedCarType() {
		return StockType.BOTH;
	}

}
