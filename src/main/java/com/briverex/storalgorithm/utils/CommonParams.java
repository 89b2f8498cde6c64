/*
 * Holds the parameters and per-search working data for choosing cubicles for a pallet, and also
 * acts as the cargo being matched, since it extends Cargo. The behavior fixed at construction
 * decides whether the cargo accessors use this object's own attributes (moveOut) or the first
 * cargo on the new pallet. A caller sets the district and, for inbound, the new pallet, then calls
 * initBeforeEverySearch before each search. For inbound, that call marks compatible cubicles with
 * distance steps and then fills the stacker-specific or shuttle-specific statistics. For outbound,
 * it gathers the cubicles that exactly match. The other fields are constraints that the search
 * reads through getters: fixed floors, groups, mission counts, start coordinates and stacker
 * limits.
 */
package com.briverex.storalgorithm.utils;

import com.briverex.storalgorithm.element.base.Behavior;
import com.briverex.storalgorithm.element.base.Car;
import com.briverex.storalgorithm.element.base.Cargo;
import com.briverex.storalgorithm.element.base.CargoLabel;
import com.briverex.storalgorithm.element.base.StockSize;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.car.Stacker;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.element.store.Group;
import com.briverex.storalgorithm.element.store.Warehouse;
import com.briverex.storalgorithm.exception.StatusException;
import com.briverex.storalgorithm.policy.PolicyPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 出入库算法使用的一些通用参数数据.
 */

public class CommonParams extends Cargo {

    private static final Logger LOG = LoggerFactory.getLogger(CommonParams.class);

    private District myDistrict; // 本托盘所在的库区，主要用于知道库区的一些配置信息，如堆垛机类型、穿梭板类型等
    private Bracket newBracket = null; // 等待入库的托盘的货物信息

    /**
     * 和本托盘所载货物具备兼容性的货位列表.
     */
    private Set<Cubicle> similarCubicles;
    /**
     * Filled by markMatchCubicles for inbound or by setSameCubicles for outbound; because it is
     * final, the getter returns a live set that each search clears and refills.
     */
    private final Set<Cubicle> sameCubicles = new HashSet<>(); // 用本托盘的货物信息找出的和 newBracket中的货物相同的货位列表
    private final List<Integer> fixedFloor = new ArrayList<>();// 只能在特定层入库

    /**
     * Key is a floor and value is the count of occupied same-cargo cubicles on it; it is rebuilt
     * only during inbound searches in shuttle districts.
     */
    private final Map<Integer, Integer> cargofloors = new HashMap<>();// 各层相同货物托盘数量
    /**
     * Values are 0 to 9 when set through addGroup, but setStackers writes level 5 with put, which
     * overwrites any level already given to that group.
     */
    private final Map<Group, Integer> groups = new HashMap<>();// 可集中分组的分拣面以及分拣面的顺序
    private final Map<String, Integer> shelfWeight = new HashMap<>();// 各货架上的货物重量,堆垛机专用
    private final Set<Car> stackersWithMyCargo = new HashSet<>();// 载有兼容货物的堆垛机列表
    /**
     * setStackers stores the caller's list itself and moveCar2Last reorders it in place, so the
     * list must support remove and add, and the caller sees the new order.
     */
    private List<Stacker> stackers = new ArrayList<>();// 堆垛机列表，可用的堆垛机给入这一列表即可
    /**
     * addMission overwrites the count for a floor, while maxMission only ever rises; its start
     * value of -1 means no mission has been recorded.
     */
    private Map<Integer, Integer> missions = new HashMap<>();// 往每一层入库的次数
    private int maxMission = -1;// 每一层入库次数最大值

    private StockType carType = StockType.UNKNOWN;// 库区使用的车辆类型，堆垛机或穿梭板

    // 用于存放命令的初始信息，在搜索时此参数不允许变更
    private Behavior behavior = Behavior.moveIn;// 配合新的托盘信息，以此确定该用哪个指令
    /**
     * Reset to 0 at the start of initBeforeEverySearch, then set from the "货品件数" values by
     * setSimilarCubicles (inbound) or setSameCubicles (outbound).
     */
    private int maxPackNumber = 0;// 相同货物货位中托盘的最大货品件数
    private int limitedStackerNumber = -1;// 限制使用的堆垛机数量，非负时有效
    private int leftCargoNumber = -1;// 剩余的没指定货位的托盘总数量

    /**
     * toString prints the start point only when both coordinates have been set.
     */
    private int startX = Integer.MIN_VALUE;// 运货起点的坐标，未设置时为 Integer.MIN_VALUE
    private int startY = Integer.MIN_VALUE;
    private int floorNumber = -1;// 限制摆放的楼层数
    private boolean mixing = false;// 是否可以混放

    // 用于放宽期望托盘/货位条件时使用
    private StockSize stockSize = StockSize.Undefined;// 托盘尺寸类型
    private boolean mixSize = false;// 货位内托盘尺寸是否一致

    /**
     * There is no setter for behavior, so the choice between own attributes and new-pallet
     * attributes stays fixed for the object's lifetime.
     */
    public CommonParams(Behavior behavior) {
        if (behavior == null) {
            throw new StatusException("参数行为初始化时不能为空！");
        }
        this.behavior = behavior;
    }

    public int getLimitedStackerNumber() {
        return limitedStackerNumber;
    }

    public void setLimitedStackerNumber(int limitedStackerNumber) {
        this.limitedStackerNumber = limitedStackerNumber;
    }

    public Set<Car> getStackersWithMyCargo() {
        return stackersWithMyCargo;
    }

    public int getLeftCargoNumber() {
        return leftCargoNumber;
    }

    public void setLeftCargoNumber(int leftCargoNumber) {
        this.leftCargoNumber = leftCargoNumber;
    }

    /**
     * 每次搜索前重新统计库区的空货位，并按出入库行为计算匹配的货位等信息.
     */
    public void initBeforeEverySearch() {
        // For inbound, setNewBracket must also have been called first, because matching reaches
        // realCargo through equals and compatibleWith.
        if (myDistrict == null) {
            throw new StatusException("没有指定库区作为初始化货物参数！");
        }
        maxPackNumber = 0;
        myDistrict.countEmptyCubes();
        if (behavior == Behavior.moveIn) {
            // This must run first: it fills similarCubicles, which calculateStackersWithMyCargos
            // iterates, and sameCubicles, which populateCargoFloors counts.
            markMatchCubicles(); // 先计算和当前托盘货物特征匹配的库位，和当前托盘存放最贴切的库位
            if (myDistrict.isStacker()) {
                calculateShelfWeight();// 计算各货架的承重
                calculateStackersWithMyCargos();
                markEmptyCubiclesNumber();// 计算每个分组中各巷道连续的空位数量
            } else if (myDistrict.isShuttle()) {
                // 统计相同货物占用的各层数量
                populateCargoFloors();
                myDistrict.calculateMovableEmptyCubes();
            }
        } else {
            // Outbound uses exact equality only, ignores the mixing flag, and marks no distance
            // steps.
            setSameCubicles(allMatchCubicles()); // 取出所有完全匹配当前托盘的库位（不考虑兼容）。
        }
    }

    public District getMyDistrict() {
        return myDistrict;
    }

    /**
     * myDistrict must be non-null, since isShuttle is called on it; when the district is neither a
     * shuttle nor a stacker district, carType keeps its previous value, which starts as UNKNOWN.
     */
    public void setMyDistrict(District myDistrict) {
        this.myDistrict = myDistrict;
        if (myDistrict.isShuttle()) {
            carType = StockType.SHUTTLE;
        } else if (myDistrict.isStacker()) {
            carType = StockType.STACKER;
        }
        LOG.info(this + " 设置 " + myDistrict);
    }

    public Set<Cubicle> getSimilarCubicles() {
        return similarCubicles;
    }

    public Set<Cubicle> getSameCubicles() {
        return sameCubicles;
    }

    /**
     * Keeps the passed set itself; a null argument leaves maxPackNumber unchanged.
     */
    private void setSimilarCubicles(Set<Cubicle> cubicles) {
        similarCubicles = cubicles;
        if (cubicles == null) {
            return;
        }
        // Takes the largest "货品件数" over occupied cubicles; for example, pallets holding 12 and 30
        // items give 30, and a set with no occupied cubicle gives 0.
        maxPackNumber = cubicles.stream().filter(cube -> cube.getMyBracket() != null)
                 .mapToInt(cube -> cube.getMyBracket().getInt("货品件数", this)).max().orElse(0);
    }

    /**
     * A null argument leaves both the set contents and maxPackNumber untouched; otherwise the
     * contents are copied into the final set.
     */
    private void setSameCubicles(Set<Cubicle> cubicles) {
        if (cubicles == null) {
            return;
        }
        sameCubicles.clear();
        sameCubicles.addAll(cubicles);
        OptionalInt value = cubicles.stream().filter(cube -> cube.getMyBracket() != null)
                                    .mapToInt(cube -> cube.getMyBracket().getInt("货品件数", this)).max();
        if (value.isPresent()) {
            maxPackNumber = value.getAsInt();
        } else {
            maxPackNumber = 0;
        }
    }

    /**
     * 统计相同货物在各层的托盘数量.
     */
    private void populateCargoFloors() {
        // Counts only cubicles that hold a pallet; for example, same-cargo cubicles on floors 1, 1
        // and 3 give {1=2, 3=1}.
        cargofloors.clear();
        sameCubicles.stream().filter(cube -> cube.getMyBracket() != null).forEach(cube -> {
            Integer num = cargofloors.get(cube.getFloor());
            if (num == null) {
                num = 1;
            } else {
                num ++;
            }
            cargofloors.put(cube.getFloor(), num);
        });
    }

    public Behavior getBehavior() {
        return behavior;
    }

    public Bracket getNewBracket() {
        return newBracket;
    }

    public void setNewBracket(Bracket newBracket) {
        this.newBracket = newBracket;
        if (LOG.isTraceEnabled()) {
            LOG.trace("添加 " + newBracket);
        }
    }

    public List<Stacker> getStackers() {
        return stackers;
    }

    /**
     * stackers must be non-null; each stacker's group is registered at the default level 5.
     */
    public void setStackers(List<Stacker> stackers) {
        this.stackers = stackers;
        // 将堆垛机所在的分组加入到组中
        stackers.stream().map(stacker -> stacker.getMyGroup()).forEach(group -> {
            groups.put(group, 5);
        });
    }

    public int getMaxPackNumber() {
        return maxPackNumber;
    }

    public void setMixing(boolean mixing) {
        this.mixing = mixing;
    }

    /**
     * 将指定货位对应的车辆移到车辆列表的最后。
     *
     * @param myCube
     *            用上次搜索的结果来判断移动哪个堆垛机或哪一层的穿梭板
     */
    public void moveCar2Last(Cubicle myCube) {
        // Stacker district: finds the cubicle's stacker by identity and moves it to the end,
        // keeping the others in order; if it is not in the list, nothing changes.
        if (myCube.getMyAlley().getDistrict().isStacker()) {
            Stacker myStacker = myCube.getMyAlley().getStacker();
            for (int index = 0; index < stackers.size(); index ++) {
                if (myStacker == stackers.get(index)) {
                    stackers.remove(index);
                    stackers.add(myStacker);
                    return;
                }
            }
        } else if (myCube.getMyAlley().getDistrict().isShuttle()) {
            // Shuttle district: this reorders the list returned by getCars, comparing the third
            // coordinate of each car's position() with the cubicle's floor.
            List<Car> shuttles = myCube.getMyAlley().getDistrict().getCars();
            int index = 0;
            // index advances only when nothing is moved, so each original element is checked
            // exactly once, and matching cars reach the end in their original order; for example,
            // floors [1,2,1,3] with cube floor 1 become [2,3,1,1].
            for (int count = 0; count < shuttles.size(); count ++) {
                if (myCube.getFloor() == shuttles.get(index).position()[2]) {
                    Car tmp = shuttles.remove(index);
                    shuttles.add(tmp);
                } else {
                    index ++;
                }
            }
        }
    }

    public StockType getCarType() {
        return carType;
    }

    /**
     * 判断某层是否存在于固定层表中.
     *
     * @param floor
     * @return 返回某层在固定层表中的位置，找不到时返回-1。固定层表为空时，返回0
     */
    public int isInFixedFloor(int floor) {
        // An empty table means no floor restriction; its return value of 0 is the same as a match
        // at the first position.
        if (fixedFloor.isEmpty()) {
            return 0;
        }
        int ret = -1;
        for (int i = 0; i < fixedFloor.size(); i ++) {
            // The Integer element is unboxed here, so floors are compared by value.
            if (fixedFloor.get(i) == floor) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    public void addFixedFloor(int floor) {
        fixedFloor.add(floor);
        if (LOG.isTraceEnabled()) {
            LOG.trace("添加固定的楼层 " + floor);
        }
    }

    public List<Integer> getFixedFloor() {
        return fixedFloor;
    }

    public Map<Integer, Integer> getCargofloors() {
        return cargofloors;
    }

    /**
     * Only the first occurrence moves; remove(i) takes an int index here, so it removes by
     * position, not by value.
     */
    public void moveFixedFloor2Last(int floor) {
        for (int i = 0; i < fixedFloor.size(); i ++) {
            if (fixedFloor.get(i) == floor) {
                fixedFloor.remove(i);
                fixedFloor.add(floor);
                return;
            }
        }
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public void setStartCoord(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public Map<Group, Integer> getGroups() {
        return groups;
    }

    /**
     * 添加分组及其优先级别.
     *
     * @param group
     * @param level
     *            分拣优先级别，限制在0~9之间
     */
    public void addGroup(Group group, int level) {
        // Out-of-range levels are clamped, for example -3 becomes 0 and 12 becomes 9.
        if (level < 0) {
            level = 0;
        } else if (level >= 10) {
            level = 9;
        }
        groups.put(group, level);
        if (LOG.isTraceEnabled()) {
            LOG.trace("添加 " + group);
        }
    }

    public void addGroup(Group group) {
        addGroup(group, 5);
    }

    /**
     * 给出指定分组在分组列表中的优先级别.
     *
     * @param group
     * @return 分组的优先级别；分组列表为空时返回0，不在列表中时返回 Integer.MAX_VALUE
     */
    public int isInGroups(Group group) {
        // An empty map means no group restriction; a group missing from a non-empty map gets
        // Integer.MAX_VALUE, which is above every level that addGroup stores.
        if (groups.isEmpty()) {
            return 0;
        }
        Integer ret = groups.get(group);
        if (ret != null) {
            return ret;
        }
        return Integer.MAX_VALUE;
    }

    private void markMatchCubicles() {
        if (myDistrict == null) {
            return;
        }
        // Cleared before the loop, which then adds each compatible cubicle that also equals this
        // cargo.
        sameCubicles.clear();
        myDistrict.initCubicleSteps();
        Set<Cubicle> ret = new HashSet<>();

        Cubicle[] allcubes = myDistrict.getCubicles();
        IntStream.range(0, allcubes.length).forEach(i -> {
            Cubicle cubicle = allcubes[i];
            // Null slots are skipped; matchParams accepts only occupied cubicles whose pallet is
            // compatible.
            if (cubicle == null || !matchParams(cubicle)) {
                return;
            }
            // A matched cubicle is distance 0; its neighbours below are given the smallest
            // distance to any matched cubicle.
            cubicle.setDistanceSteps(0);
            ret.add(cubicle);
            if (equals(cubicle.getMyBracket())) {
                sameCubicles.add(cubicle);
            }
            // 以下代码为匹配货位周围的货位标记到最近匹配货位的距离步数
            final int scale = 2;
            // Builds a box of radius 2 on each axis, clipped to the district bounds; for example,
            // x=1 with minX=0 gives columns 0 to 3.
            int rowL = Math.max(cubicle.getY() - scale, myDistrict.getMinY());
            int rowH = Math.min(cubicle.getY() + scale, myDistrict.getMaxY());
            int colL = Math.max(cubicle.getX() - scale, myDistrict.getMinX());
            int colH = Math.min(cubicle.getX() + scale, myDistrict.getMaxX());
            int hiL = Math.max(cubicle.getFloor() - scale, myDistrict.getMinZ());
            int hiH = Math.min(cubicle.getFloor() + scale, myDistrict.getMaxZ());
            List<Cubicle> tmpCubicles = new ArrayList<>();
            for (int col = colL; col <= colH; col ++) {
                for (int row = rowL; row <= rowH; row ++) {
                    for (int floor = hiL; floor <= hiH; floor ++) {
                        // getCubicle can return null for positions without a cubicle; those are
                        // skipped when distances are assigned.
                        tmpCubicles.add(myDistrict.getCubicle(col, row, floor));
                    }
                }
            }
            // 各坐标轴方向上再向外延伸一格
            if (rowL - 1 >= myDistrict.getMinY()) {
                tmpCubicles.add(myDistrict.getCubicle(cubicle.getX(), rowL - 1, cubicle.getFloor()));
            }
            if (rowH + 1 <= myDistrict.getMaxY()) {
                tmpCubicles.add(myDistrict.getCubicle(cubicle.getX(), rowH + 1, cubicle.getFloor()));
            }
            if (colL - 1 >= myDistrict.getMinX()) {
                tmpCubicles.add(myDistrict.getCubicle(colL - 1, cubicle.getY(), cubicle.getFloor()));
            }
            if (colH + 1 <= myDistrict.getMaxX()) {
                tmpCubicles.add(myDistrict.getCubicle(colH + 1, cubicle.getY(), cubicle.getFloor()));
            }
            if (hiL - 1 >= myDistrict.getMinZ()) {
                tmpCubicles.add(myDistrict.getCubicle(cubicle.getX(), cubicle.getY(), hiL - 1));
            }
            if (hiH + 1 <= myDistrict.getMaxZ()) {
                tmpCubicles.add(myDistrict.getCubicle(cubicle.getX(), cubicle.getY(), hiH + 1));
            }
            tmpCubicles.stream().forEach(tmpCube -> {
                if (tmpCube == null || tmpCube == cubicle) {
                    return;
                }
                // Manhattan distance in which the floor difference is weighted by getZWeight; for
                // example, dx=1, dy=2 and one floor apart give 3 plus that weight.
                int distance = Math.abs(tmpCube.getX() - cubicle.getX()) + Math.abs(tmpCube.getY() - cubicle.getY())
                               + PolicyPosition.getZWeight(myDistrict) * Math.abs(tmpCube.getFloor() - cubicle.getFloor());
                // Takes the minimum with the current value, so a cubicle near several matches
                // keeps its nearest distance.
                tmpCube.setDistanceSteps(Math.min(distance, tmpCube.getDistanceSteps()));
            });
        });
        setSimilarCubicles(ret);
    }

    /**
     * An empty cubicle never matches.
     */
    private boolean matchParams(Cubicle cube) {
        Bracket myBracket = cube.getMyBracket();
        if (myBracket == null) {
            return false;
        }
        return compatibleWith(myBracket);
    }

    /**
     * Scans every warehouse district but keeps only the one whose id equals myDistrict's, walking
     * its alleys' cubicle lists rather than the cubicle array.
     */
    private Set<Cubicle> allMatchCubicles() {
        Set<Cubicle> ret = new HashSet<>();
        List<District> districts = Warehouse.INST.getAllDistricts();
        districts.stream().filter(district -> district.getId().equals(getMyDistrict().getId()))
                 .forEach(district -> district.getAlleys().stream().forEach(alley -> alley.getMyCubicle().stream().forEach(cubicle -> {
                     Bracket bracket = cubicle.getMyBracket();
                     if (bracket == null) {
                         return;
                     }
                     if (equals(bracket)) {
                         ret.add(cubicle);
                     }
                 })));
        return ret;
    }

    /**
     * Returns -1 for a shelf id not counted, which differs from 0 for a counted shelf whose
     * cubicles are empty; values exist only after an inbound search in a stacker district.
     */
    public int getMyShelfWeight(String shelfId) {
        Integer myShelfWeight = shelfWeight.get(shelfId);
        if (myShelfWeight == null) {
            return -1;
        }
        return myShelfWeight;
    }

    /**
     * 计算各个货架上货物的总重量.
     */
    private void calculateShelfWeight() {
        if (myDistrict == null) {
            return;
        }
        // Sums "货物质量" per shelf id; empty cubicles add 0 but still create an entry for their
        // shelf.
        shelfWeight.clear();
        myDistrict.getAlleys().stream().forEach(alley -> alley.getMyCubicle().stream().forEach(cube -> {
            Integer myShelfWeight = shelfWeight.get(cube.getShelfId());
            if (myShelfWeight == null) {
                myShelfWeight = 0;
            }
            int weight = 0;
            if (cube.getMyBracket() != null) {
                weight = cube.getMyBracket().getInt("货物质量", this);
            }
            shelfWeight.put(cube.getShelfId(), myShelfWeight + weight);
        }));
    }

    /**
     * 取出所有载有兼容货物的堆垛机.
     */
    private void calculateStackersWithMyCargos() {
        if (myDistrict == null) {
            return;
        }
        stackersWithMyCargo.clear();
        // similarCubicles must be non-null here; markMatchCubicles sets it earlier in the same
        // initBeforeEverySearch call.
        similarCubicles.stream().forEach(cube -> {
            Car stacker = cube.getMyAlley().getStacker();
            if (stacker == null) {
                LOG.error("不该发生的错误，库位 " + cube + " 没有对应的堆垛机！");
                return;
            }
            stackersWithMyCargo.add(stacker);
        });
    }

    /**
     * 只有在入库时才可以用。 realCargo 确认真实的货物信息，在入库时，拿新的托盘的货物信息为主，在出库时，现在的父类的货物信息为主.
     */
    private Cargo realCargo() {
        // Only the first cargo on the new pallet is used; a pallet whose cargo list is empty makes
        // get(0) throw IndexOutOfBoundsException.
        if (newBracket == null) {
            throw new StatusException("此参数没有配置入库的货物信息！");
        }
        return newBracket.getCargosInBracket().get(0);
    }

    /**
     * Each override below follows one rule: moveOut works on this object's own cargo attributes,
     * and any other behavior works on the new pallet's first cargo.
     */
    @Override
    public String get(String name) {
        if (behavior == Behavior.moveOut) {
            return super.get(name);
        }
        return realCargo().get(name);
    }

    @Override
    public int getInt(String name) {
        if (behavior == Behavior.moveOut) {
            return super.getInt(name);
        }
        return realCargo().getInt(name);
    }

    @Override
    public CargoLabel getLabel(String name) {
        if (behavior == Behavior.moveOut) {
            return super.getLabel(name);
        }
        return realCargo().getLabel(name);
    }

    /**
     * For inbound, setters change the cargo object taken from the new pallet, not this object's
     * own attributes.
     */
    @Override
    public void set(String name, String value) {
        if (behavior == Behavior.moveOut) {
            super.set(name, value);
        } else {
            realCargo().set(name, value);
        }
    }

    @Override
    public void set(String name, int value) {
        if (behavior == Behavior.moveOut) {
            super.set(name, value);
        } else {
            realCargo().set(name, value);
        }
    }

    public StockSize getStockSize() {
        return stockSize;
    }

    public void setStockSize(StockSize stockSize) {
        this.stockSize = stockSize;
    }

    public boolean isMixSize() {
        return mixSize;
    }

    public void setMixSize(boolean mixSize) {
        this.mixSize = mixSize;
    }

    /**
     * 统计每个堆垛机所在分组中，各巷道从头开始连续的空货位数量，按货位尺寸记录到分组中.
     */
    private void markEmptyCubiclesNumber() {
        if (myDistrict == null) {
            throw new StatusException("没有指定库区作为初始化货物参数！");
        }
        // Every car in the district is cast to Stacker, so this runs only in stacker districts; a
        // group shared by several stackers is counted once per stacker.
        myDistrict.getCars().stream().map(stacker -> ((Stacker) stacker).getMyGroup()).forEach(group -> {
            Map<StockSize, Integer> emptyNumber = new HashMap<>();
            for (Alley alley : group.getAllAlleys()) {
                // Counts from the start of each alley until the first non-empty cubicle, for
                // example empty, empty, full, empty counts 2, and the counts are summed per size
                // over the group's alleys.
                for (int index = 0; index < alley.getMyCubicle().size(); index ++) {
                    if (alley.getMyCubicle().get(index).getStatus() != StockStatus.empty) {
                        break;
                    }
                    Integer count = emptyNumber.get(alley.getMyCubicle().get(index).getSize());
                    if (count == null) {
                        count = 0;
                    }
                    emptyNumber.put(alley.getMyCubicle().get(index).getSize(), ++ count);
                }
            }
            // Only sizes that have at least one counted cubicle are written to the group.
            emptyNumber.forEach((size, emptyCount) -> group.setEmptyNumber(size, emptyCount));
        });
    }

    /**
     * 记录往指定楼层的入库次数，并且记录最大值.
     *
     * @param floor
     * @param num
     */
    public void addMission(int floor, int num) {
        missions.put(floor, num);
        if (num > maxMission) {
            maxMission = num;
        }
    }

    /**
     * Returns -1 for a floor with no recorded mission.
     */
    public int getMissionNumber(int floor) {
        Integer ret = missions.get(floor);
        if (ret == null) {
            return -1;
        }
        return ret;
    }

    public int getMaxMission() {
        return maxMission;
    }

    @Override
    public void mixLabel(String name) {
        if (behavior == Behavior.moveOut) {
            super.mixLabel(name);
        } else {
            realCargo().mixLabel(name);
        }
    }

    @Override
    public void mixAllLabels() {
        if (behavior == Behavior.moveOut) {
            super.mixAllLabels();
        } else {
            realCargo().mixAllLabels();
        }
    }

    @Override
    public Collection<CargoLabel> getLabels() {
        if (behavior == Behavior.moveOut) {
            return super.getLabels();
        }
        return realCargo().getLabels();
    }

    @Override
    public void copyTo(Cargo cargo) {
        if (behavior == Behavior.moveOut) {
            super.copyTo(cargo);
        } else {
            realCargo().copyTo(cargo);
        }
    }

    /**
     * With mixing off, compatibility reduces to equality for either behavior; with mixing on, the
     * behavior chooses whose compatibleWith is used.
     */
    @Override
    public boolean compatibleWith(Cargo cargo) {
        if (!mixing) {
            return equals(cargo);
        }
        if (behavior == Behavior.moveOut) {
            return super.compatibleWith(cargo);
        }
        return realCargo().compatibleWith(cargo);
    }

    /**
     * A pallet is compatible when any cargo on it is compatible, so a pallet with no cargo never
     * is.
     */
    public boolean compatibleWith(Bracket bracket) {
        List<Cargo> cargosInBracket = bracket.getCargosInBracket();
        return cargosInBracket.stream().anyMatch(t -> this.compatibleWith(t));
    }

    @Override
    public void addExpectedValue(String label, String expectedValue) {
        if (behavior == Behavior.moveOut) {
            super.addExpectedValue(label, expectedValue);
        } else {
            realCargo().addExpectedValue(label, expectedValue);
        }
    }

    /**
     * For outbound, a pallet equals this cargo when any cargo on it matches the superclass
     * equality.
     */
    @Override
    public boolean equals(Object cargo) {
        if (behavior == Behavior.moveOut) {
            if (cargo instanceof Bracket) {
                Bracket bracket = (Bracket) cargo;
                return bracket.getCargosInBracket().stream().anyMatch(t -> super.equals(t));
            }
            return super.equals(cargo);
        }
        // For inbound, equality is judged by the new pallet's first cargo, not by this object's
        // own attributes; a pallet equals it when any cargo on it matches.
        if (cargo instanceof Bracket) {
            return ((Bracket) cargo).getCargosInBracket().stream().anyMatch(t -> realCargo().equals(t));
        }
        return realCargo().equals(cargo);
    }

    @Override
    public String toString() {
        // The floor limit and the start point appear only when set, and each list is printed as
        // one labelled line.
        return behavior + "参数 " + super.toString() + ", 库区：" + myDistrict + ", 类型：" + carType + "货物：" + newBracket + "\n最大件数："
               + maxPackNumber + ", 限制的堆垛机数量：" + limitedStackerNumber + ", 剩余的入库货物托盘数量：" + leftCargoNumber + ", 是否混货：" + mixing + "\n"
               + stackers.stream().map(stacker -> stacker.toString()).collect(Collectors.joining(", ", "指定的堆垛机列表：", "\n"))
               + stackersWithMyCargo.stream().map(car -> car.toString()).collect(Collectors.joining(", ", "当前货物所在的堆垛机：", "\n"))
               + shelfWeight.entrySet().stream().map(entry -> entry.getKey() + "=" + entry.getValue()).collect(Collectors.joining(", ", "货架承重：", "\n"))
               + groups.entrySet().stream().map(entry -> entry.getKey() + "=" + entry.getValue()).collect(Collectors.joining(", ", "限制分组出入库：", "\n"))
               + (floorNumber != -1 ? "限制摆放的楼层数" + floorNumber : "")
               + fixedFloor.stream().map(num -> num.toString()).collect(Collectors.joining(", ", "固定的楼层号：", "\n"))
               + ((startX != Integer.MIN_VALUE && startY != Integer.MIN_VALUE) ? "运货起点坐标：" + startX + " " + startY : "")
               + "\n";
    }

}
