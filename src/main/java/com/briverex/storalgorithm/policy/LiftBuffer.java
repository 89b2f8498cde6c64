/*
 * Scores an alley for inbound goods by how busy the new bracket's lift already is with goods bound
 * for the alley's floor. The floor comes from the alley's first cubicle. headBracketNumber counts
 * the lift's waiting brackets for that floor, and previousIsSameFloor checks the last one queued.
 * moveIn compares the count with the lift's buffer size for the floor, giving a value just above
 * 0.5 on overflow and just below it when there is room.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.Lift;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/********
 * 入库时根据升降机缓存区的占用情况计算巷道分值
 */
public class LiftBuffer extends AlleyPolicy {

	private static final Logger LOG = LoggerFactory.getLogger(LiftBuffer.class);

	// 超出缓存的任务数上限
	private int maxExceedNum = 10;
	/**
	 * Largest amount subtracted from 0.5 when the buffer still has room, so free-buffer values
	 * stay between 0.4 and 0.5.
	 */
	private double exceedNumImpactWeight = 0.1;
	/**
	 * Per-bracket step, used both for overflow above the buffer and for free buffer slots.
	 */
	private double singleExceedNumImpactWeight = 0.01;
	
	public LiftBuffer(String name) {
		super(name);
	}

	@Override
	public StockType supportedCarType() {
		return StockType.SHUTTLE;
	}

	/**
	 * Only inbound requests are scored; outbound and any other behavior get the neutral value.
	 */
	@Override
	public double x(CommonParams commonParams, Alley myAlley) {
		if (this.mode == AlgorithomMode.IGNORE) {
			return ignoreValue();
		}
		switch (commonParams.getBehavior()) {
		case moveIn:
			return moveIn(commonParams, myAlley);
		case moveOut:
		default:
			return ignoreValue();
		}
	}
	
	private int headBracketNumber(Lift lift, int myFloor, Bracket myBracket) {
		List<Bracket> waitingBrackets = lift.getWaitingBrackets();
		int ret = 0;
		for (int i = 0; i < waitingBrackets.size(); i++) {
			Cubicle cube = waitingBrackets.get(i).getLocation();
			// Brackets waiting with no cubicle are logged and left out of the count.
			if (cube == null) {
				LOG.warn("升降机 " + lift + " 传送带内发现一个没定义库位的货物 " + waitingBrackets.get(i));
			} else if (cube.getFloor() == myFloor) {
				ret += 1;
			}
		}
		return ret;
	}
	
	/**
	 * Only the tail of the waiting list is checked; an empty list or a bracket without a cubicle
	 * gives false.
	 */
	private boolean previousIsSameFloor(Lift lift, int myFloor) {
		List<Bracket> waitingBrackets = lift.getWaitingBrackets();
		if (waitingBrackets.isEmpty()) {
			return false;
		}
		Bracket bracket = waitingBrackets.get(waitingBrackets.size() - 1);
		Cubicle cube = bracket.getLocation();
		if (cube == null) {
			LOG.warn("升降机 " + lift + " 传送带内发现一个没定义库位的货物 " + bracket);
			return false;
		}
		return cube.getFloor() == myFloor;
	}

	/**
	 * A missing bracket excludes the alley, while a bracket with no lift makes the policy neutral.
	 */
	private double moveIn(CommonParams commonParams, Alley myAlley) {
		Bracket myBracket = commonParams.getNewBracket();
		if (myBracket == null) {
			LOG.error("这是个非法的入库参数 " + commonParams);
			return excludedXValue();
		}
		Lift myLift = myBracket.getLift();
		if (myLift == null) {
			LOG.debug("{}:没传mylift", myBracket.getLocation());
			return this.ignoreValue();
		}

		int myFloor = myAlley.getMyCubicle().get(0).getFloor();
		// 在升降机上等待的本层货物数量
		int occupiedNum = headBracketNumber(myLift, myFloor, myBracket);
		int myBufferNum = myLift.getBufferNumber(myFloor);
		LOG.debug("myLift:{} 已有任务个数：{}，buffsize:{}", myLift, occupiedNum, myBufferNum);
		
		// A bracket heading to the same floor as the last one queued maps 1.0 before the buffer is
		// considered.
		if (previousIsSameFloor(myLift, myFloor)) return getMappedValue(1.0);
		
		if (occupiedNum >= myBufferNum) {
			int exceedNum = occupiedNum - myBufferNum;
			// Overflow is capped at maxExceedNum, so the value tops out at 0.6. For example, a
			// buffer of 3 with 5 waiting gives 0.52.
			if (exceedNum > maxExceedNum) exceedNum = maxExceedNum;
			double stepValue = 0.5 + exceedNum * singleExceedNumImpactWeight;
			LOG.debug("缓存已满：stepValue :{}", stepValue);
			return getMappedValue(stepValue);
		} else if (occupiedNum < myBufferNum) {
			// Free slots lower the value: a buffer of 4 with 1 waiting leaves 3 slots and gives
			// 0.47. Once the free slots times 0.01 exceed 0.1, the value stays at 0.4.
			int leftBufferNum = myBufferNum - occupiedNum;
			double deltaWeightCal = leftBufferNum * singleExceedNumImpactWeight;
			double stepValue = 0.5;
			if (deltaWeightCal > exceedNumImpactWeight) stepValue -= exceedNumImpactWeight;
			else stepValue -= deltaWeightCal;
			LOG.debug("缓存未满：stepValue :{}", stepValue);
			return getMappedValue(stepValue);
		}
		return ignoreValue();
	}
}
