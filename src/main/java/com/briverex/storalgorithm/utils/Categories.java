/*
 * Groups the warehouse's cubicles for lookup and picks which cubicles to empty for an outbound
 * request. Two static caches hold cubicles by district-plus-shelf key and by floor. Each is built
 * by walking every district, alley and cubicle from Warehouse.INST, and is reused unless a fresh
 * build is asked for or the cache is empty. The knapsack variants wrap cubicles in CubicleSaver,
 * sort them, and fill a table whose capacity is the count read from expectedParam. While scoring a
 * cell they clear the savers on the back-traced path, then restore them. A final back-trace turns
 * the table into the chosen cubicles.
 */
package com.briverex.storalgorithm.utils;

import com.briverex.storalgorithm.MainStorageAlgorithm;
import com.briverex.storalgorithm.element.base.Behavior;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.element.store.Warehouse;
import com.briverex.storalgorithm.exception.StatusException;
import com.briverex.storalgorithm.utils.item.CubicleSaver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Categories {

	private static final Logger LOG = LoggerFactory.getLogger(Categories.class);

	private Categories() {
	}

	/**
	 * Shared cache keyed "districtId-shelfId". Both getShelfsMap calls hand out this same
	 * instance, so a later fresh rebuild changes what earlier callers hold.
	 */
	private static final Map<String, List<Cubicle>> SHELFS = new HashMap<>();

	/**
	 * An empty cache is rebuilt even when fresh is false. Pass true after cubicles move between
	 * alleys or shelves.
	 */
	public static Map<String, List<Cubicle>> getShelfsMap(boolean fresh) {
		if (!fresh && !SHELFS.isEmpty()) {
			return SHELFS;
		}
		SHELFS.clear();
		List<District> districts = Warehouse.INST.getAllDistricts();
		districts.stream().forEach(
				district -> district.getAlleys().stream()
						.forEach(alley -> alley.getMyCubicle().stream().forEach(cubicle -> {
							// The district id is prefixed so equal shelf ids in different
							// districts fall into separate lists.
							String shelfId = district.getId() + "-" + cubicle.getShelfId();
							List<Cubicle> cubicles = SHELFS.get(shelfId);
							if (cubicles == null) {
								cubicles = new ArrayList<>();
								SHELFS.put(shelfId, cubicles);
							}
							cubicles.add(cubicle);
						})));
		return SHELFS;
	}

	/**
	 * Index i holds the cubicles whose getFloor() returns i.
	 */
	private static final List<List<Cubicle>> FLOORS = new ArrayList<>();

	public static List<List<Cubicle>> getFloorsList(boolean fresh) {
		if (!fresh && !FLOORS.isEmpty()) {
			return FLOORS;
		}
		FLOORS.clear();
		// Exactly 30 lists are created. Every cubicle's floor must lie in 0..29, or FLOORS.get
		// below throws IndexOutOfBoundsException.
		IntStream.range(0, 30).forEach(floor -> {
			FLOORS.add(new ArrayList<>());
		});
		List<District> districts = Warehouse.INST.getAllDistricts();
		districts.stream().forEach(
				district -> district.getAlleys().stream()
						.forEach(alley -> alley.getMyCubicle().stream().forEach(cubicle -> {
							int floor = cubicle.getFloor();
							List<Cubicle> cubicles = FLOORS.get(floor);
							cubicles.add(cubicle);
						})));
		return FLOORS;
	}

	/**
	 * Plain 0/1 knapsack. It returns the 1-based numbers of the chosen items in ascending order,
	 * each followed by a space, or "" when nothing is chosen. Example: V=5, weight {2,3}, value
	 * {3,4} gives dp[2][5]=7 and the result "1 2 ".
	 */
	public static String zeroOnePack(int V, int N, int[] weight, double[] value) {
		double dp[][] = new double[N + 1][V + 1];
		for (int i = 1; i <= N; i++) {
			for (int j = 1; j <= V; j++) {
				if (weight[i - 1] > j) {
					dp[i][j] = dp[i - 1][j];
				} else {
					dp[i][j] = Math.max(dp[i - 1][j],
							dp[i - 1][j - weight[i - 1]] + value[i - 1]);
				}
			}
		}
		int j = V;
		String numStr = "";
		// Back-trace from the full capacity. Item i was taken only when its row strictly improves
		// on the row above, so ties leave the item out.
		for (int i = N; i > 0; i--) {
			if (dp[i][j] > dp[i - 1][j]) {
				numStr = i + " " + numStr;
				j -= weight[i - 1];
			}
			if (j == 0) {
				break;
			}
		}

		return numStr;
	}

	/**
	 * Elements are compared by reference, not equals. A null list, such as comps[i] before its
	 * first fill, never matches.
	 */
	private static boolean compareList(List<?> a, List<?> b) {
		if (a == null || b == null) {
			return false;
		}
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			if (a.get(i) != b.get(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 出库物品动态规划时相对耗时间的计算
	 */
	public static List<Cubicle> moveOutCubes(List<Cubicle> cubes, CommonParams expectedParam) {
		// Only outbound parameters are accepted. Any other behavior throws StatusException before
		// work starts.
		if (expectedParam.getBehavior() != Behavior.moveOut) {
			throw new StatusException("出库操作不允许输入入库参数！");
		}
		List<Cubicle> ret = new ArrayList<>();
		CubicleSaver[] savers = cubes.stream().map(cube -> new CubicleSaver(cube, expectedParam)).collect(Collectors.toList())
				.toArray(new CubicleSaver[0]);
		// 先排序
		Arrays.sort(savers);
		int V = Integer.valueOf(expectedParam.get("货品件数"));
		int N = cubes.size();
		double dp[][] = new double[N + 1][V + 1];
		@SuppressWarnings("unchecked")
		List<Cubicle>[] comps = new List[N + 1];
		for (int i = 1; i <= N; i++) {
			for (int j = 1; j <= V; j++) {
				int packNum = savers[i - 1].getPackNumber();
				if (packNum <= j) {
					int j2 = j - packNum;
					List<Cubicle> comp = new ArrayList<>();
					// The first back-trace finds the cubicles already chosen for capacity
					// j-packNum. Their savers are cleared so getValue scores item i against that
					// selection.
					for (int i2 = i - 1; i2 > 0; i2--) {
						if (dp[i2][j2] > dp[i2 - 1][j2]) {
							// 主要是这个清空，恢复，不能少
							savers[i2 - 1].clear();
							comp.add(savers[i2 - 1].getCube());
							j2 -= savers[i2 - 1].getPackNumber();
						}
						if (j2 == 0) {
							break;
						}
					}
					boolean isSame = compareList(comp, comps[i]);
					comps[i] = comp;
					dp[i][j] = Math.max(dp[i - 1][j],
							dp[i - 1][j - packNum] + savers[i - 1].getValue(expectedParam, isSame));
					// The second back-trace retraces the same path, since rows below i are
					// unchanged, and restores exactly the savers cleared above.
					j2 = j - packNum;
					for (int i2 = i - 1; i2 > 0; i2--) {
						if (dp[i2][j2] > dp[i2 - 1][j2]) {
							savers[i2 - 1].restore();
							j2 -= savers[i2 - 1].getPackNumber();
						}
						if (j2 == 0) {
							break;
						}
					}
				} else {
					dp[i][j] = dp[i - 1][j];
				}

			}
		}
		// A final restore of every saver ensures none stays cleared after the table is built.
		Arrays.asList(savers).stream().forEach(saver -> {
			saver.restore();
		});
		int j = V;
		for (int i = N; i > 0; i--) {
			if (dp[i][j] > dp[i - 1][j]) {
				ret.add(0, savers[i - 1].getCube());
				j -= savers[i - 1].getPackNumber();
			}
			if (j == 0) {
				break;
			}
		}

		return ret;
	}

	/**
	 * 出库物品动态规划时相对耗时间的计算
	 * 背包容量按需扩展至所有格口的总件数，达到所需件数且满足出库条件时提前返回
	 */
	public static List<Cubicle> moveOutCubes2(List<Cubicle> cubes, CommonParams expectedParam) {
		// Capacity starts at the requested count V2 but may grow up to V, the sum of every
		// cubicle's bracket count. This allows a selection that overshoots V2 when no exact one
		// exists.
		if (expectedParam.getBehavior() != Behavior.moveOut) {
			throw new StatusException("出库操作不允许输入入库参数！");
		}
		int EXPAND_SIZE = 32;
		CubicleSaver[] savers = cubes.stream().map(cube -> new CubicleSaver(cube, expectedParam)).collect(Collectors.toList())
				.toArray(new CubicleSaver[0]);
		// 先排序
		Arrays.sort(savers);
		int V2 = Integer.valueOf(expectedParam.get("货品件数"));
		int V = cubes.stream().mapToInt(cube -> {
			return Integer.valueOf(cube.getMyBracket().get("货品件数", expectedParam));
		}).sum();
		int N = cubes.size();
		double[][] dp = new double[N + 1][V2 + 1];
		// Columns are filled outer and rows inner, so within one j, row i-1 has already been
		// widened before row i reads dp[i-1][j].
		for (int j = 1; j <= V; j++) {// 注意这里j<=V,而不是j<=V2
			if (j >= dp[0].length) {
				// Rows grow by EXPAND_SIZE only when j reaches their length. Example: V2=10 gives
				// rows of length 11, and j=11 widens each to 43.
				double[] tmp = new double[dp[0].length + EXPAND_SIZE];
				System.arraycopy(dp[0], 0, tmp, 0, dp[0].length);
				dp[0] = tmp;
			}
			for (int i = 1; i <= N; i++) {// 表格逐列按需扩展
				if (j >= dp[i].length) {
					double[] tmp = new double[dp[i].length + EXPAND_SIZE];
					System.arraycopy(dp[i], 0, tmp, 0, dp[i].length);
					dp[i] = tmp;
				}
				int packNum = savers[i - 1].getPackNumber();
				if (packNum <= j) {
					int j2 = j - packNum;
					for (int i2 = i - 1; i2 > 0; i2--) {
						if (dp[i2][j2] > dp[i2 - 1][j2]) {
							// 主要是这个清空，恢复，不能少
							savers[i2 - 1].clear();
							j2 -= savers[i2 - 1].getPackNumber();
						}
						if (j2 == 0) {
							break;
						}
					}
					dp[i][j] = Math.max(dp[i - 1][j],
							dp[i - 1][j - packNum] + savers[i - 1].getValue(expectedParam, false));
					// 计算后再恢复
					j2 = j - packNum;
					for (int i2 = i - 1; i2 > 0; i2--) {
						if (dp[i2][j2] > dp[i2 - 1][j2]) {
							savers[i2 - 1].restore();
							j2 -= savers[i2 - 1].getPackNumber();
						}
						if (j2 == 0) {
							break;
						}
					}
				} else {
					dp[i][j] = dp[i - 1][j];
				}
				// Once the last row is scored at a capacity of at least V2, a back-trace is tried
				// at that capacity. It returns as soon as the chosen cubicles' bracket counts
				// reach V2.
				if (i == N && j >= V2) {
					// 达到所需件数后回溯，若已满足出库条件则立刻返回结果
					List<Cubicle> ret = new ArrayList<>();
					int j2 = j;
					for (int i2 = N; i2 > 0; i2--) {
						if (dp[i2][j2] > dp[i2 - 1][j2]) {
							ret.add(0, savers[i2 - 1].getCube());
							j2 -= savers[i2 - 1].getPackNumber();
						}
						if (j2 == 0) {
							break;
						}
					}
					int tmpTotalPacks = ret.stream().mapToInt(cube -> {
						return Integer.valueOf(cube.getMyBracket().get("货品件数", expectedParam));
					}).sum();
					// The check sums bracket counts, not packNumber, matching how V2 and V are
					// measured.
					if (tmpTotalPacks >= V2) {
						Arrays.asList(savers).stream().forEach(saver -> {
							saver.restore();
						});
						return ret;
					}
				}

			}
		}
		Arrays.asList(savers).stream().forEach(saver -> {
			saver.restore();
		});
		List<Cubicle> ret = new ArrayList<>();
		// Reached only when no capacity up to V gave enough pieces, so the result may fall short
		// of V2.
		int j = V;
		for (int i = N; i > 0; i--) {
			if (dp[i][j] > dp[i - 1][j]) {
				ret.add(0, savers[i - 1].getCube());
				j -= savers[i - 1].getPackNumber();
			}
			if (j == 0) {
				break;
			}
		}

		return ret;
	}

	/**
	 * 循环出库，每次只出一格直至满足所需件数为止
	 */
	public static List<Cubicle> moveOutCubes3(List<Cubicle> cubes, CommonParams expectedParam) {
		// No table is built here. Each round asks MainStorageAlgorithm for one outbound cubicle
		// and deducts its bracket count from the remaining need.
		if (expectedParam.getBehavior() != Behavior.moveOut) {
			throw new StatusException("出库操作不允许输入入库参数！");
		}
		int V2 = Integer.valueOf(expectedParam.get("货品件数"));
		int V = V2;
		List<Cubicle> ret = new ArrayList<>();
		while (V > 0) {
			List<Cubicle> outputCubes = MainStorageAlgorithm.getMultipleMoveOutCube(expectedParam, 1);
			// When no cubicle is found, the cubicles gathered so far are returned, which may total
			// less than the requested count.
			if (outputCubes.size() < 1) {
				LOG.error("找不到合适的出库位！");
				return ret;
			}
			ret.addAll(outputCubes);
			// Only the first returned cubicle's count is deducted, even if the call returns more.
			V -= Integer.valueOf(outputCubes.get(0).getMyBracket().get("货品件数", expectedParam));
		}
		return ret;
	}

	/**
	 * 出库恰好装满的背包动态规划，不可达的状态以 -1 标记
	 */
	public static List<Cubicle> moveOutCubesFilled(List<Cubicle> cubes, CommonParams expectedParam) {
		// This is the exact-fill variant. A cell stays -1 unless some subset of the first i items
		// sums exactly to its capacity.
		if (expectedParam.getBehavior() != Behavior.moveOut) {
			throw new StatusException("出库操作不允许输入入库参数！");
		}
		List<Cubicle> ret = new ArrayList<>();
		CubicleSaver[] savers = cubes.stream().map(cube -> new CubicleSaver(cube, expectedParam)).collect(Collectors.toList())
				.toArray(new CubicleSaver[0]);
		// 先排序
		Arrays.sort(savers);
		int V = Integer.valueOf(expectedParam.get("货品件数"));
		int N = cubes.size();
		double dp[][] = new double[N + 1][V + 1];
		// Only dp[0][0] is 0. Every positive capacity starts unreachable, and the else branch
		// copies -1 upward.
		for (int j = 1; j <= V; j++) {
			dp[0][j] = -1;
		}
		for (int i = 1; i <= N; i++) {
			for (int j = 1; j <= V; j++) {
				int packNum = savers[i - 1].getPackNumber();
				// The item is taken only if the remaining capacity was itself reachable. Example:
				// packs 2 and 3 with V=5 leave dp[1][5] at -1, while dp[2][5] builds on dp[1][2].
				if (packNum <= j && !(dp[i - 1][j - packNum] < 0)) {
					int j2 = j - packNum;
					for (int i2 = i - 1; i2 > 0; i2--) {
						if (dp[i2][j2] > dp[i2 - 1][j2]) {
							// 主要是这个清空，恢复，不能少
							savers[i2 - 1].clear();
							j2 -= savers[i2 - 1].getPackNumber();
						}
						if (j2 == 0) {
							break;
						}
					}
					dp[i][j] = Math.max(dp[i - 1][j],
							dp[i - 1][j - packNum] + savers[i - 1].getValue(expectedParam, false));
					j2 = j - packNum;
					for (int i2 = i - 1; i2 > 0; i2--) {
						if (dp[i2][j2] > dp[i2 - 1][j2]) {
							savers[i2 - 1].restore();
							j2 -= savers[i2 - 1].getPackNumber();
						}
						if (j2 == 0) {
							break;
						}
					}
				} else {
					dp[i][j] = dp[i - 1][j];
				}
			}
		}
		Arrays.asList(savers).stream().forEach(saver -> {
			saver.restore();
		});
		// If dp[N][V] stayed -1, no row beats the one above it, and an empty list is returned.
		int j = V;
		for (int i = N; i > 0; i--) {
			if (dp[i][j] > dp[i - 1][j]) {
				ret.add(0, savers[i - 1].getCube());
				j -= savers[i - 1].getPackNumber();
			}
			if (j == 0) {
				break;
			}
		}

		return ret;
	}

	/**
	 * 出库恰好装满的背包动态规划，不可达的状态以 -1 标记；
	 * 背包容量按需扩展，达到所需件数且满足出库条件时提前返回
	 */
	public static List<Cubicle> moveOutCubesFilled2(List<Cubicle> cubes, CommonParams expectedParam) {
		// Combines exact filling with on-demand widening up to the sum of all bracket counts,
		// returning early once the back-traced selection reaches the requested count.
		if (expectedParam.getBehavior() != Behavior.moveOut) {
			throw new StatusException("出库操作不允许输入入库参数！");
		}
		int EXPAND_SIZE = 32;
		// tmpInitCopy pads each widened row with -1 so capacities beyond V2 also start
		// unreachable.
		double[] tmpInitCopy = new double[EXPAND_SIZE];
		for (int i = 0; i < EXPAND_SIZE; i++) {
			tmpInitCopy[i] = -1;
		}
		CubicleSaver[] savers = cubes.stream().map(cube -> new CubicleSaver(cube, expectedParam)).collect(Collectors.toList())
				.toArray(new CubicleSaver[0]);
		// 先排序
		Arrays.sort(savers);
		int V2 = Integer.valueOf(expectedParam.get("货品件数"));
		int V = cubes.stream().mapToInt(cube -> {
			return Integer.valueOf(cube.getMyBracket().get("货品件数", expectedParam));
		}).sum();
		int N = cubes.size();
		double[][] dp = new double[N + 1][V2 + 1];
		// Only the initial V2+1 columns are marked here. Wider columns get their -1 from
		// tmpInitCopy when rows grow.
		for (int j = 1; j <= V2; j++) {// 注意这里j<=V2,而不是j<=V
			dp[0][j] = -1;
		}
		for (int j = 1; j <= V; j++) {// 注意这里j<=V,依然是j<=V
			if (j >= dp[0].length) {
				double[] tmp = new double[dp[0].length + EXPAND_SIZE];
				System.arraycopy(dp[0], 0, tmp, 0, dp[0].length);
				System.arraycopy(tmpInitCopy, 0, tmp, dp[0].length, tmpInitCopy.length);
				dp[0] = tmp;
			}
			for (int i = 1; i <= N; i++) {// 表格逐列按需扩展，新列以 -1 填充
				if (j >= dp[i].length) {
					double[] tmp = new double[dp[i].length + EXPAND_SIZE];
					System.arraycopy(dp[i], 0, tmp, 0, dp[i].length);
					System.arraycopy(tmpInitCopy, 0, tmp, dp[i].length, tmpInitCopy.length);
					dp[i] = tmp;
				}
				int packNum = savers[i - 1].getPackNumber();
				if (packNum <= j && !(dp[i - 1][j - packNum] < 0)) {
					int j2 = j - packNum;
					for (int i2 = i - 1; i2 > 0; i2--) {
						if (dp[i2][j2] > dp[i2 - 1][j2]) {
							// 主要是这个清空，恢复，不能少
							savers[i2 - 1].clear();
							j2 -= savers[i2 - 1].getPackNumber();
						}
						if (j2 == 0) {
							break;
						}
					}
					dp[i][j] = Math.max(dp[i - 1][j],
							dp[i - 1][j - packNum] + savers[i - 1].getValue(expectedParam, false));
					j2 = j - packNum;
					for (int i2 = i - 1; i2 > 0; i2--) {
						if (dp[i2][j2] > dp[i2 - 1][j2]) {
							savers[i2 - 1].restore();
							j2 -= savers[i2 - 1].getPackNumber();
						}
						if (j2 == 0) {
							break;
						}
					}
				} else {
					dp[i][j] = dp[i - 1][j];
				}
				// This is the same early exit as moveOutCubes2. A capacity that cannot be filled
				// exactly back-traces to an empty list and does not return.
				if (i == N && j >= V2) {
					// 达到所需件数后回溯，若已满足出库条件则立刻返回结果
					List<Cubicle> ret2 = new ArrayList<>();
					int j3 = j;
					for (int i2 = N; i2 > 0; i2--) {
						if (dp[i2][j3] > dp[i2 - 1][j3]) {
							ret2.add(0, savers[i2 - 1].getCube());
							j3 -= savers[i2 - 1].getPackNumber();
						}
						if (j3 == 0) {
							break;
						}
					}
					int tmpTotalPacks = ret2.stream().mapToInt(cube -> {
						return Integer.valueOf(cube.getMyBracket().get("货品件数", expectedParam));
					}).sum();
					if (tmpTotalPacks >= V2) {
						Arrays.asList(savers).stream().forEach(saver -> {
							saver.restore();
						});
						return ret2;
					}

				}

			}
		}
		Arrays.asList(savers).stream().forEach(saver -> {
			saver.restore();
		});
		List<Cubicle> ret = new ArrayList<>();
		// Reached only if no capacity from V2 to V both filled exactly and reached V2 pieces. An
		// unreachable dp[N][V] yields an empty list.
		int j = V;
		for (int i = N; i > 0; i--) {
			if (dp[i][j] > dp[i - 1][j]) {
				ret.add(0, savers[i - 1].getCube());
				j -= savers[i - 1].getPackNumber();
			}
			if (j == 0) {
				break;
			}
		}

		return ret;
	}
}
