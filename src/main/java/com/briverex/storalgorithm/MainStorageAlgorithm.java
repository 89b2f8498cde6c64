package com.briverex.storalgorithm;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.Behavior;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.Label;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.car.Stacker;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.element.store.Warehouse;
import com.briverex.storalgorithm.exception.StatusException;
import com.briverex.storalgorithm.utils.Categories;
import com.briverex.storalgorithm.utils.CommonParams;
import com.briverex.storalgorithm.utils.StorageConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main algorithm to get the cube
 */
public class MainStorageAlgorithm {
	private static final Logger LOG = LoggerFactory.getLogger(MainStorageAlgorithm.class);
	
	/**
	 * All members are static, so no instances are created.
	 */
	private MainStorageAlgorithm(){}
	
	/**
	 * get the recommended value, given some labels of cubes.<br>
	 * Attention: it dose not check whether the labels is valid.
	 * @param labels
	 * @return
	 */
	public static double getRecommendedValue(Label<?,?>... labels){
		// All three arrays are indexed by label position, so label i's delta, x and weighted delta
		// stay aligned when passed to StorageConst.
		double[] deltas = new double[labels.length];
		double[] wdeltas = new double[labels.length];
		double[] xs = new double[labels.length];
		IntStream.range(0, deltas.length).forEach(i->{
			deltas[i] = labels[i].policy().delta();
			xs[i] = labels[i].getX();
			wdeltas[i] = StorageConst.calculateWeightedDelta(deltas[i], labels[i].policy().getLevel(), xs[i]);
		});
		// The inverse comes from the unweighted deltas, while the determinant comes from the
		// weighted ones, so the two matrices here are deliberately built from different inputs.
		double[] cov = StorageConst.covDiagMatrix(deltas);
		double[] wcov = StorageConst.covDiagMatrix(wdeltas);
		double det = StorageConst.diagDet(wcov);
		double[] inv = StorageConst.diagMrinv(cov);
		double result =  StorageConst.indepNormDistribution(inv, det, xs);
		if(LOG.isDebugEnabled()){
			StringBuilder sb = new StringBuilder();
			IntStream.range(0, deltas.length).forEach(i->{
				sb.append(labels[i].tag());
				sb.append(": ");
				sb.append(xs[i]);
				// Five labels are logged per line, for example labels 0 to 4 on the first line and
				// 5 to 9 on the next.
				if((i+1)%5 == 0){
					sb.append("\n");
				}else{
					sb.append("\t");
				}
			});
			sb.append("推荐值：");
			sb.append(result);
			LOG.debug(sb.toString());
		}
		return result;
	}
	
	/**
	 * 获取一个推荐的协方差矩阵
	 * @param labels
	 * @return
	 */
	public static double[] getRecommendedCov(Label<?,?>... labels){
		double[] deltas = new double[labels.length];
		// Every delta is fixed at 1, so the labels' own policies do not affect this matrix.
		IntStream.range(0, deltas.length).forEach(i->{
			deltas[i] = 1;
		});
		double[] cov = StorageConst.covDiagMatrix(deltas);
		return cov;
	}
	
	/**
	 * get the recommended value from a given determinant and inverse covariance, given some labels of cubes.<br>
	 * Attention: it dose not check whether the labels is valid.
	 * @param det
	 * @param inv
	 * @param labels
	 * @return
	 */
	public static double getRecommendedValue(double det, double[] inv, Label<?,?>... labels){
		double[] xs = new double[labels.length];
		IntStream.range(0, xs.length).forEach(i->{
			// Only the x values are read here. The caller supplies det and inv, and these must
			// match the label count and order.
			xs[i] = labels[i].getX();
		});
		return StorageConst.indepNormDistribution(inv, det, xs);
	}
	
	/**
	 * get a list of choosed label from given cubicle and expect parameter
	 * @param cube
	 * @param expectedParam
	 * @return
	 */
	public static List<Label<?,?>> populateLabels(Cubicle cube, CommonParams expectedParam){
		List<Label<?,?>> ret = new ArrayList<>();
		// Each kept label is mutated by setValue with this parameter object, so the labels of a
		// cubicle reflect the most recent search that touched them.
		cube.getLabels().stream().forEach(cubeLabel->{
			// IGNORE labels and labels whose policy supports a different car type are skipped, and
			// BOTH matches any car type.
			if(cubeLabel.policy().getMode() == AlgorithomMode.IGNORE) 
				return;
			if(cubeLabel.policy() instanceof CubiclePolicy){
				CubiclePolicy cubePolicy = (CubiclePolicy) cubeLabel.policy();
				if(cubePolicy.supportedCarType() != expectedParam.getCarType() 
						&& cubePolicy.supportedCarType() != StockType.BOTH){
					return;
				}
			}
			cubeLabel.setValue(expectedParam);
			ret.add(cubeLabel);
		});
		// Alley labels are appended after cubicle labels, so a cubicle's score also depends on its
		// alley's policies.
		ret.addAll(populateLabels(cube.getMyAlley(), expectedParam));
		return ret;
	}
	
	/**
	 * get a list of choose label from given alley and expect parameter
	 * @param alley
	 * @param expectedParam
	 * @return
	 */
	public static List<Label<?,?>> populateLabels(Alley alley, CommonParams expectedParam){
		List<Label<?,?>> ret = new ArrayList<>();
		alley.getLabels().stream().forEach(alleyLabel->{
			if(alleyLabel.policy().getMode() == AlgorithomMode.IGNORE) 
				return;
			if(alleyLabel.policy() instanceof AlleyPolicy){
				AlleyPolicy alleyPolicy = (AlleyPolicy) alleyLabel.policy();
				if(alleyPolicy.supportedCarType() != expectedParam.getCarType() 
						&& alleyPolicy.supportedCarType() != StockType.BOTH){
					return;
				}
			}
			alleyLabel.setValue(expectedParam);
			ret.add(alleyLabel);
		});
		return ret;
	}
	
	/**
	 * get an appropriate cubicle to put the given goods.
	 * Parameters are all stored in expectedParam object.
	 *
	 * @param expectedParam
	 * @return
	 */
	private synchronized static Cubicle getARecommendedCube(CommonParams expectedParam){
		if(expectedParam.getBehavior()!=Behavior.moveIn)
			throw new StatusException("入库操作不允许输入出库参数！");
		
		//init the commonparam before every search
		expectedParam.initBeforeEverySearch();
		
		List<Cubicle> cubes = new ArrayList<>();
		if(LOG.isDebugEnabled())
			LOG.debug("开始计算一个入库库位。");
		Warehouse.INST.getAllDistricts().stream()
			.filter(district->district.getId().equals(expectedParam.getMyDistrict().getId()))
			.forEach(district->district.getAlleys().stream()
				.filter(alley->!alley.getDistrict().isStacker() || //不是堆垛机库
						(expectedParam.getStackers().size()==0||//没有堆垛机信息
								expectedParam.getStackers().contains(alley.getStacker()))//有堆垛机信息
						)
				.forEach(alley->alley.getMyCubicle().stream().filter(cubicle->{
					// Only cubicles that have no bracket and are still empty qualify, so cubicles
					// locked_in by an earlier pick in the same batch are skipped.
					return cubicle.getMyBracket()==null && cubicle.getStatus()==StockStatus.empty;
				}).forEach(cubicle->{
					List<Label<?,?>> labels = populateLabels(cubicle, expectedParam);
					if(LOG.isDebugEnabled())
						LOG.debug("计算  "+cubicle+" 的入库参数：");
					// Scores are stored on the cubicle itself, and Arrays.sort below orders by
					// them, so the last element after sorting is the highest-scored cubicle.
					cubicle.setRecommendedValue(getRecommendedValue(labels.toArray(new Label[0])));
					cubes.add(cubicle);
				})));
		if(LOG.isDebugEnabled())
			LOG.debug("完成计算一个入库库位。");
		// Null means no candidate at all. Callers still compare the winner against
		// StorageConst.minimumRecommendedValue themselves.
		if(cubes.size()==0) return null;
		Cubicle[] cubicles = cubes.toArray(new Cubicle[0]);
		Arrays.sort(cubicles);
		if(LOG.isInfoEnabled())
			LOG.info("得到入库位 "+cubicles[cubicles.length-1]);
		//return the top one by sort by recommended value.
		return cubicles[cubicles.length-1];
	}
	
	/**
	 * get an appropriate alley to put the given goods.
	 * Parameters are all stored in expectedParam object.
	 *
	 * @param expectedParam
	 * @return
	 */
	public synchronized static Alley getARecommendedAlley(CommonParams expectedParam){
		if(expectedParam.getBehavior()!=Behavior.moveIn)
			throw new StatusException("入库操作不允许输入出库参数！");
		//init the commonparam before every search
		expectedParam.initBeforeEverySearch();
		List<Alley> alleys = new ArrayList<>();
		Warehouse.INST.getAllDistricts().stream()
			.filter(district->district.getId().equals(expectedParam.getMyDistrict().getId()))
			.forEach(district->district.getAlleys().stream()
							.filter(alley->!alley.getDistrict().isStacker() || 
									expectedParam.getStackers().size()==0 ||
									expectedParam.getStackers().contains(alley.getStacker()))
							.forEach(alley->{
					List<Label<?,?>> labels = populateLabels(alley, expectedParam);
					if(LOG.isDebugEnabled())
						LOG.debug("计算  "+alley+" 的入巷参数：");
					alley.setRecommendedValue(getRecommendedValue(labels.toArray(new Label[0])));
					alleys.add(alley);
				}));
		if(alleys.size()==0) return null;
		Alley[] as = alleys.toArray(new Alley[0]);
		Arrays.sort(as);
		//get the top one by sort by recommended value.
		return as[as.length-1];
	}

	/**
	 * get multiple recommended cube in only one expectedParam
	 * @param expectedParam
	 * @param num
	 * @return
	 */
	public synchronized static List<Cubicle> getMultipleRecommendedCube(CommonParams expectedParam, int num){
		if(expectedParam.getNewBracket()==null)
			throw new StatusException("输入参数中请加入当前货物！");
		// Each bracket is an independent copy of the template bracket. A negative num makes
		// Stream.limit throw IllegalArgumentException.
		List<Bracket> newBrackets = Stream.generate(()->{
			Bracket bracket = new Bracket();
			expectedParam.getNewBracket().copyTo(bracket);
			return bracket;
		}).limit(num).collect(Collectors.toList());
		return getMultipleRecommendedCube(expectedParam, newBrackets);
	}
	
	/**
	 * get a recommended cube for each of the given brackets in only one expectedParam
	 * @param expectedParam
	 * @param newBrackets
	 * @return
	 */
	public synchronized static List<Cubicle> getMultipleRecommendedCube(CommonParams expectedParam, List<Bracket> newBrackets){
		List<Cubicle> ret = new ArrayList<>();
		newBrackets.stream().forEach(bracket->{
			// The shared parameter object is repointed to the current bracket before each search,
			// so brackets are placed one at a time in list order.
			expectedParam.setNewBracket(bracket);
			Cubicle cube = getARecommendedCube(expectedParam);
			if(cube==null || cube.getRecommendedValue()<StorageConst.minimumRecommendedValue){
				LOG.error("货物 "+bracket+" 找不到合适的入库位给!");
				return;
			}
			//this will generate a new bracket with the same attribute of the given bracket
			Bracket newBracket = new Bracket();
			expectedParam.getNewBracket().copyTo(newBracket);
			cube.setBracket(newBracket);
			// Marking the cubicle locked_in with a bracket removes it from the next iteration's
			// candidates.
			cube.setStatus(StockStatus.locked_in);
			//need to translate the track
			//for the next new cube to be retrived.
			expectedParam.moveCar2Last(cube);
			expectedParam.moveFixedFloor2Last(cube.getFloor());
			// The remaining count is never decremented below zero.
			if(expectedParam.getLeftCargoNumber()>0)
				expectedParam.setLeftCargoNumber(expectedParam.getLeftCargoNumber()-1);
			// A mission number of -1 for a floor means that floor is not counted, so only floors
			// already tracked are incremented.
			if(expectedParam.getMyDistrict().isShuttle() && expectedParam.getMissionNumber(cube.getFloor())!=-1){
				int missionNumber = expectedParam.getMissionNumber(cube.getFloor());
				expectedParam.addMission(cube.getFloor(), ++missionNumber);
			}
			Stacker stacker = cube.getMyAlley().getStacker();
			if(stacker!=null){
				stacker.setMissionNumber(stacker.getMissionNumber()+1);
			}
			ret.add(cube);
		});
		return ret;
	}
	
	/**
	 * get multiple recommended cube in several expectedParams
	 * @param expectedParams
	 * @param newBrackets
	 * @return
	 */
	public synchronized static List<Cubicle> getMultipleRecommendedCube(List<CommonParams> expectedParams, List<Bracket> newBrackets){
		List<Cubicle> ret = new ArrayList<>();
		newBrackets.stream().forEach(bracket->{
			Cubicle cube = null;
			CommonParams leftParam = null;
			// Every parameter set is searched for each bracket, and the highest score that reaches
			// the minimum wins. On a tie the earlier parameter set is kept.
			for (int i = 0; i < expectedParams.size(); i++) {
				Cubicle tmpCube = getARecommendedCube(expectedParams.get(i));
				if(tmpCube!=null){
					//find the cube with highest recommended value
					if(!(tmpCube.getRecommendedValue()<StorageConst.minimumRecommendedValue) &&
							(cube==null || tmpCube.getRecommendedValue()>cube.getRecommendedValue())){
						cube = tmpCube;
						leftParam = expectedParams.get(i);
					}
				}
			}
			if(cube==null){
				LOG.error("货物 "+bracket+" 找不到合适的入库位给!");
				return;
			}
			//this will generate a new bracket with the same attribute of the given bracket
			Bracket newBracket = new Bracket();
			// The stored bracket is copied from the winning parameter set, and its car, floor and
			// counters are the only ones advanced.
			leftParam.getNewBracket().copyTo(newBracket);
			cube.setBracket(newBracket);
			cube.setStatus(StockStatus.locked_in);
			//need to translate the track, 
			//for the next new cube to be retrived.
			leftParam.moveCar2Last(cube);
			leftParam.moveFixedFloor2Last(cube.getFloor());
			if(leftParam.getLeftCargoNumber()>0)
				leftParam.setLeftCargoNumber(leftParam.getLeftCargoNumber()-1);
			if(leftParam.getMyDistrict().isShuttle() && leftParam.getMissionNumber(cube.getFloor())!=-1){
				int missionNumber = leftParam.getMissionNumber(cube.getFloor());
				leftParam.addMission(cube.getFloor(), ++missionNumber);
			}
			Stacker stacker = cube.getMyAlley().getStacker();
			if(stacker!=null){
				stacker.setMissionNumber(stacker.getMissionNumber()+1);
			}
			ret.add(cube);
		});
		return ret;
	}
	
	/**
	 * get a recommended move out cube.<br>
	 * Parameters are all stored in expectedParam object.
	 *  
	 * @param expectedParam
	 * @return 
	 */
	private synchronized static Cubicle getAMoveOutCube(CommonParams expectedParam) {
		if(expectedParam.getBehavior()!=Behavior.moveOut)
			throw new StatusException("出库操作不允许输入入库参数！");
		//init the commonparam before every search
		expectedParam.initBeforeEverySearch();
		List<Cubicle> cubes = new ArrayList<>();
		expectedParam.getSameCubicles().stream().filter(cubicle->{
			// Cubicles that are not locked_out are always candidates. A locked_out cubicle
			// qualifies only if it was released by the reset-round lock and has not been taken in
			// this inner search.
			return cubicle.getStatus()!=StockStatus.locked_out?
					true:(cubicle.getStatus()==StockStatus.locked_out && 
							cubicle.getCurResetRoundCallOutLock() && 
							!cubicle.getCurInnerOutLock());
		}).forEach(cubicle->{
			List<Label<?,?>> labels = populateLabels(cubicle, expectedParam);
			if(LOG.isDebugEnabled())
				LOG.debug("计算  "+cubicle+" 的出库参数：");
			cubicle.setRecommendedValue(getRecommendedValue(labels.toArray(new Label[0])));
			cubes.add(cubicle);
		});
		if(cubes.size()==0)return null;
		Cubicle[] cubicles = cubes.toArray(new Cubicle[0]);
		Arrays.sort(cubicles);
		if(LOG.isInfoEnabled()){
			LOG.info("得到出库位 "+cubicles[cubicles.length-1]);
		}
		//get the top one by sort by recommended value.
		return cubicles[cubicles.length-1];
	}
	
	/**
	 * get multiple recommended move out cube with basic algorithm
	 * @param expectedParam
	 * @param num
	 * @return
	 */
	public synchronized static List<Cubicle> getMultipleMoveOutCube(CommonParams expectedParam, int num){
		if(expectedParam.getBehavior()!=Behavior.moveOut)
			throw new StatusException("出库操作不允许输入入库参数！");
		List<Cubicle> ret = new ArrayList<>();
		IntStream.range(0, num).forEach(i->{
			Cubicle cube = getAMoveOutCube(expectedParam);
			if(cube==null){
				LOG.error("找不到合适的出库位！");
				return;
			}
			//change the original bracket
			Bracket newBracket = new Bracket();
			cube.getMyBracket().copyTo(newBracket);
			// The picked bracket becomes the parameter's current bracket, so the next pick is
			// scored against it.
			expectedParam.setNewBracket(newBracket);
			cube.setStatus(StockStatus.locked_out);
			//lock the cube so it is not picked again in this search
			cube.setCurInnerOutLock(true);
			expectedParam.moveCar2Last(cube);
			ret.add(cube);
		});
		return ret;
	}
	
	/**
	 * get multiple recommended move out cube by pack number
	 * @param expectedParam
	 * @return
	 */
	public synchronized static List<Cubicle> getMultipleMoveOutCubeWithPackNumber(CommonParams expectedParam){
		if(expectedParam.getBehavior()!=Behavior.moveOut)
			throw new StatusException("出库操作不允许输入入库参数！");
		//init the commonparam before every search
		expectedParam.initBeforeEverySearch();
		List<Cubicle> cubes = expectedParam.getSameCubicles().stream().filter(cubicle->{
			// This variant also excludes locked_in cubicles, which the single-pick filter does
			// not.
			return cubicle.getStatus()!=StockStatus.locked_in &&
					(cubicle.getStatus()!=StockStatus.locked_out?
					true:(cubicle.getStatus()==StockStatus.locked_out && 
							cubicle.getCurResetRoundCallOutLock() && 
							!cubicle.getCurInnerOutLock()));
		}).collect(Collectors.toList());
		List<Cubicle> ret =  Categories.moveOutCubes3(cubes, expectedParam);
		ret.stream().forEach(cube->{
			cube.setStatus(StockStatus.locked_out);
			// Setting the reset-round lock with the inner lock cleared leaves these cubicles
			// eligible for a later getAMoveOutCube in the same reset round.
			cube.setCurResetRoundCallOutLock(true);
			cube.setCurInnerOutLock(false);
		});
		return ret;
	}
	
	public synchronized static List<Cubicle> moveBracket(CommonParams expectedParam){
		Cubicle outCube = getAMoveOutCube(expectedParam);
		if(outCube==null){
			LOG.error("找不到合适的移出库位！");
			return null;
		}
		CommonParams expectedInParam = new CommonParams(Behavior.moveIn);
		expectedInParam.setMyDistrict(expectedParam.getMyDistrict());
		expectedInParam.setStackers(expectedParam.getStackers());
		// The inbound search takes its attributes from the bracket being moved, and the bracket
		// object itself is carried over rather than copied.
		outCube.getMyBracket().copyTo(expectedInParam);
		expectedInParam.setNewBracket(outCube.getMyBracket());
		outCube.setStatus(StockStatus.locked_out);
		outCube.setCurInnerOutLock(true);
		//穿梭车库移库时，移入库位限定在移出库位的同一层
		if(outCube.getMyAlley().getDistrict().isShuttle()){
			expectedInParam.addFixedFloor(outCube.getFloor());
		}
		Cubicle inCube = getARecommendedCube(expectedInParam);
		if(inCube==null || inCube.getRecommendedValue()<StorageConst.minimumRecommendedValue){
			LOG.error("货物 "+expectedInParam.getNewBracket()+" 找不到合适的移入库位!");
			// If no destination qualifies, the source cubicle gets its bracket back and returns to
			// full, undoing the lock above.
			outCube.setBracket(expectedInParam.getNewBracket());
			outCube.setStatus(StockStatus.full);
			return null;
		}
		inCube.setBracket(expectedInParam.getNewBracket());
		inCube.setStatus(StockStatus.locked_in);
		// The result always holds exactly two cubicles, the source first and the destination
		// second.
		return Stream.of(outCube, inCube).collect(Collectors.toList());
	}
	
	/**
	 * move n brackets, output may not n brackets
	 * @param expectedParam
	 * @param num
	 * @return
	 */
	public synchronized static List<Cubicle> moveBracket(CommonParams expectedParam, int num){
		List<Cubicle> ret = new ArrayList<>();
		// Each successful move adds two cubicles, so stopping after i moves returns 2*i entries.
		// For example, three successful moves return six.
		for(int i=0;i<num;i++){
			List<Cubicle> tmp = moveBracket(expectedParam);
			if(tmp==null){
				LOG.error("只找到"+i+"移库货物 !");
				return ret;
			}
			ret.addAll(tmp);
		}
		return ret;
	}
	
	/**
	 * count empty cubes on every floor in specific district
	 * The index is the Z minus the district's minimum Z and the value is the numbers of the empty cubes.
	 * @param district
	 * @return
	 */
	public synchronized static int[] countEmptyCubes(District district){
		int[] ret = new int[district.getHeight()];
		district.getAlleys().stream().forEach(alley->{
			alley.getMyCubicle().stream()
				.filter(cube->cube.getStatus()==StockStatus.empty)
				.forEach(cube->{
					// Index is the floor minus the district's minimum Z. A floor outside minZ to
					// minZ plus height minus one would throw ArrayIndexOutOfBoundsException.
					ret[cube.getFloor()-district.getMinZ()] +=1;
				});
		});
		return ret;
	}
	
	/**
	 * Clear the cubicle, that is, set its status to empty
	 * @param cube
	 */
	public synchronized static void clearCubicle(Cubicle cube){
		cube.setStatus(StockStatus.empty);
	}
	
	/**
	 * set the cubicle to full
	 * @param cube
	 */
	public synchronized static void fullCubicle(Cubicle cube){
		// A full cubicle must hold a bracket, so full is refused when none is attached.
		if(cube.getMyBracket()==null)
			throw new StatusException(cube+" 状态不一致！");
		cube.setStatus(StockStatus.full);
	}
	
	/**
	 * Reset warehouse, removing the bracket of every cube that is locked out.
	 */
	public synchronized static void resetWarhouse(){
		Warehouse.INST.getAllDistricts().stream().forEach(district->{
			district.getAlleys().stream().forEach(alley->{
				alley.getMyCubicle().stream().forEach(cube->{
					// Only locked_out cubicles lose their bracket. Everything else keeps it, and
					// resetStatus then derives the status.
					if(cube.getStatus()==StockStatus.locked_out)
						cube.setBracket(null);
					cube.resetStatus();
					cube.setCurInnerOutLock(false);
					cube.setCurResetRoundCallOutLock(false);
				});
			});
		});
	}

	/**
	 * clean up the warehouse, set every cube to empty.
	 */
	public synchronized static void cleanWarhouse(){
		Warehouse.INST.getAllDistricts().stream().forEach(district->{
			district.getAlleys().stream().forEach(alley->{
				alley.getMyCubicle().stream().forEach(cube->{
					// Only the status is changed here, so brackets stay attached to the cubicles.
					cube.setStatus(StockStatus.empty);
				});
			});
		});
	}
	
	public synchronized static void closeWarhouse(){
		Warehouse.INST.getAllDistricts().stream().forEach(district->{
			district.getAlleys().stream().forEach(alley->{
				alley.getMyCubicle().stream().forEach(cube->{
					// Every cubicle becomes forbiden, so none passes the empty-status filter of
					// the inbound search.
					cube.setStatus(StockStatus.forbiden);
				});
			});
		});
	}
	
	public static void main(String[] args) {
		// Two labels with unit deltas and levels 0 and 1. Each sample is off by 0.1 or 0.15 in one
		// dimension only, which compares how the level changes the score.
		double[] deltas=new double[]{1.0,1.0};
		int[] level=new int[]{0,1};
		double[] xs1=new double[]{0.1,0.0};
		double[] xs2=new double[]{0.0,0.15};
		double[] wdeltas1 = new double[deltas.length];
		double[] wdeltas2 = new double[deltas.length];
		for (int i = 0; i < deltas.length; i++) {
			wdeltas1[i]=StorageConst.calculateWeightedDelta(deltas[i], level[i], xs1[i]);
			wdeltas2[i]=StorageConst.calculateWeightedDelta(deltas[i], level[i], xs2[i]);
		}
		double[] cov = StorageConst.covDiagMatrix(deltas);
		double[] wcov1 = StorageConst.covDiagMatrix(wdeltas1);
		double[] wcov2 = StorageConst.covDiagMatrix(wdeltas2);
		double det1 = StorageConst.diagDet(wcov1);
		double det2 = StorageConst.diagDet(wcov2);
		double[] inv = StorageConst.diagMrinv(cov);
		double result1 =  StorageConst.indepNormDistribution(inv, det1, xs1);
		double result2 =  StorageConst.indepNormDistribution(inv, det2, xs2);
		System.out.println(result1);
		System.out.println(result2);
	}
}
