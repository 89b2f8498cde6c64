/*
 * Models a storage district: it collects alleys, groups and cars of a single kind, and indexes all
 * of its cubicles by coordinate in one flat array. The coordinate bounds, the cubicle array and
 * the total counts are built lazily by countTotalCubes. That happens the first time any size
 * getter, lookup or counter needs them, so alleys and cars must be added before then. After the
 * first build the sentinels are gone and later additions are not picked up. Counts are split by
 * floor when the first car is a Shuttle and by car index when it is a Stacker. Empty counts need
 * an explicit countEmptyCubes call, and per-floor movable empties need calculateMovableEmptyCubes.
 */
package com.briverex.storalgorithm.element.store;

import com.briverex.storalgorithm.element.base.Car;
import com.briverex.storalgorithm.element.base.CubicleEntry;
import com.briverex.storalgorithm.element.base.Stock;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.car.Shuttle;
import com.briverex.storalgorithm.element.car.Stacker;
import com.briverex.storalgorithm.exception.StatusException;
import com.briverex.storalgorithm.utils.StorageConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 库区
 **/
public class District extends Stock {
    private static final Logger LOG = LoggerFactory.getLogger(District.class);

    public District(String id){
        super(id);
    }

    //库区大小 库区占有的库位坐标范围，是一个立方体
    private int length = -1; //长，沿着x方向的长度
    private int height = -1; //高，沿着z方向的长度
    /**
     * The MAX_VALUE and MIN_VALUE starting values serve as "not computed" markers that the min and
     * max getters test before computing.
     */
    private int minX = Integer.MAX_VALUE; //x坐标最小值
    private int maxX = Integer.MIN_VALUE; //x坐标最大值
    private int minY = Integer.MAX_VALUE; //y坐标最小值
    private int maxY = Integer.MIN_VALUE; //y坐标最大值
    private int minZ = Integer.MAX_VALUE; //z坐标最小值
    private int maxZ = Integer.MIN_VALUE; //z坐标最大值

    private final List<Group> groups = new ArrayList<>(); //所属分组（如果有的话）

    private final Set<Alley> alleys = new HashSet<>(); //所辖巷道

    private final List<Car> cars = new ArrayList<>(); //所辖车辆

    /**
     * Stays null until countEmptyCubes runs; it is indexed the same way as totalCubesNum.
     */
    private int[] emptyCubesNum = null; //空库位数量，穿梭车库按楼层、堆垛机库按车辆各有一个数量
    private int[] totalCubesNum = null; //库位总量，穿梭车库按楼层、堆垛机库按车辆各有一个数量

    /**
     * Flat array sized length*depth*height and addressed through mapValue; slots inside the box
     * that no alley covers stay null.
     */
    private Cubicle[] cubicles = null; //包含的库位信息，按坐标映射

    /**
     * Written only through setLeaveMovableEmptyNumber; floors with no entry read as
     * StorageConst.MinEmptyNumber.
     */
    private final Map<Integer, Integer> leaveMovableEmpties = new HashMap<>(); //可用的移动走后才有的空库位数量，针对每层都有一个数量，floor--->num
    /**
     * Rebuilt from scratch by calculateMovableEmptyCubes; floors with no entry read as -1.
     */
    private final Map<Integer, Integer> movableEmpties = new HashMap<>(); //减锁禁后可用的移动走后才有的空库位数量，针对每层都有一个数量，floor--->num

    private final Map<String, Lift> lifts = new HashMap<>(); //该库区所使用到的升降机信息

    private int maxCubeNumberInAlley = 0; //所有巷道中库位数量的最大值

    /**
     * The kind is decided by the first car alone, which is sound because addCar only accepts cars
     * of the same class as the first.
     */
    public boolean isStacker(){
        if(cars.size()==0){
            return false;
        }
        return cars.get(0) instanceof Stacker;
    }

    public boolean isShuttle(){
        if(cars.size()==0){
            return false;
        }
        return cars.get(0) instanceof Shuttle;
    }

    public StockType getCarType(){
        if(isStacker()){
            return StockType.STACKER;
        }
        if(isShuttle()){
            return StockType.SHUTTLE;
        }
        return StockType.UNKNOWN;
    }

    public Set<Alley> getAlleys(){
        return alleys;
    }

    public List<Group> getGroups(){
        return groups;
    }

    public List<Car> getCars() {
        return cars;
    }

    /**
     * Rejects any car whose exact runtime class differs from the first car's, so a district never
     * mixes kinds; the same car can still be added twice.
     */
    public void addCar(Car car){
        if(cars.size()>0){
            if(cars.get(0).getClass()!=car.getClass()){
                throw new StatusException("库区内添加的车辆属性错误！");
            }
        }
        cars.add(car);
    }

    public void addAlley(Alley alley){
        this.alleys.add(alley);
    }

    /**
     * A group's stacker is also registered as a car here, so a group without a stacker contributes
     * no car and does not affect isStacker.
     */
    public void addGroup(Group group){
        this.groups.add(group);
        if(group.getStacker()!=null) {
            addCar(group.getStacker());
            if(LOG.isTraceEnabled()) {
                LOG.trace(this + " 添加对应 " + group.getStacker());
            }
        }
    }

    /**
     * Each bound getter follows the same rule: a still-unset value triggers the full lazy build
     * before it is returned.
     */
    public int getLength() {
        if(length<0){
            countTotalCubes();
        }
        return length;
    }

    /**
     * depth is inherited from Stock and is filled by calculateSize; while it is below zero, the
     * lazy build runs first.
     */
    @Override
    public int getDepth(){
        if(depth<0){
            countTotalCubes();
        }
        return depth;
    }

    public int getHeight() {
        if(height<0){
            countTotalCubes();
        }
        return height;
    }

    public int getMinX() {
        if(minX==Integer.MAX_VALUE){
            countTotalCubes();
        }
        return minX;
    }

    public int getMaxX() {
        if(maxX==Integer.MIN_VALUE){
            countTotalCubes();
        }
        return maxX;
    }

    public int getMinY() {
        if(minY==Integer.MAX_VALUE){
            countTotalCubes();
        }
        return minY;
    }

    public int getMaxY() {
        if(maxY==Integer.MIN_VALUE){
            countTotalCubes();
        }
        return maxY;
    }

    public int getMinZ() {
        if(minZ==Integer.MAX_VALUE){
            countTotalCubes();
        }
        return minZ;
    }

    public int getMaxZ() {
        if(maxZ==Integer.MIN_VALUE){
            countTotalCubes();
        }
        return maxZ;
    }

    public int getMaxCubeNumberInAlley(){
        return this.maxCubeNumberInAlley;
    }

    /**
     * Row-major index with x fastest, then y, then floor. For example, with minX=1, minY=1,
     * minZ=1, length=4 and depth=3, the cubicle (2,3,2) maps to 1*12 + 2*4 + 1 = 21. There is no
     * range check, so callers must pass coordinates inside the box.
     */
    private int mapValue(int x, int y, int floor){
        if(LOG.isTraceEnabled()) {
            LOG.trace("读取映射库位：" + x + ", " + y + ", " + floor);
        }
        return (floor - minZ)*length*depth //楼层
                +(y - minY)*length //列
                +(x - minX); //x
    }

    /**
     * Returns null for a coordinate inside the box that holds no cubicle.
     */
    public Cubicle getCubicle(int x, int y, int floor){
        if(cubicles==null){
            countTotalCubes();
        }
        return cubicles[mapValue(x, y, floor)];
    }

    public Cubicle[] getCubicles() {
        if(cubicles==null){
            countTotalCubes();
        }
        return cubicles;
    }

    /**
     * Resets each existing cubicle's distance to StorageConst.MAXSTEPS before a new distance
     * search, skipping the null holes.
     */
    public void initCubicleSteps(){
        if(cubicles==null){
            countTotalCubes();
        }
        IntStream.range(0, cubicles.length).forEach(i->{
            if(cubicles[i]==null){
                return;
            }
            cubicles[i].setDistanceSteps(StorageConst.MAXSTEPS);
        });
    }

    /**
     * Runs two passes over every alley's cubicles. The first pass finds the min and max on each
     * axis; the second places each cubicle at its mapValue slot and records the largest alley
     * size.
     */
    private void calculateSize(){
        if(LOG.isTraceEnabled()) {
            LOG.trace(this + " 开始计算库位坐标拓扑信息。");
        }
        Cubicle tmpCubicle;
        for(Alley alley: alleys) {
            for (int j = 0; j < alley.getMyCubicle().size(); j++) {
                tmpCubicle = alley.getMyCubicle().get(j);
                if (minX > tmpCubicle.getX()) {
                    minX = tmpCubicle.getX();
                }
                if (maxX < tmpCubicle.getX()) {
                    maxX = tmpCubicle.getX();
                }
                if (minY > tmpCubicle.getY()) {
                    minY = tmpCubicle.getY();
                }
                if (maxY < tmpCubicle.getY()) {
                    maxY = tmpCubicle.getY();
                }
                if (minZ > tmpCubicle.getFloor()) {
                    minZ = tmpCubicle.getFloor();
                }
                if (maxZ < tmpCubicle.getFloor()) {
                    maxZ = tmpCubicle.getFloor();
                }
            }
        }
        // Each side is only set when at least one cubicle exists, so with no cubicles the sides
        // keep their -1 markers.
        if(minX!=Integer.MAX_VALUE && maxX!=Integer.MIN_VALUE){
            length = maxX-minX+1;
        }
        if(minY!=Integer.MAX_VALUE && maxY!=Integer.MIN_VALUE){
            depth = maxY-minY+1;
        }
        if(minZ!=Integer.MAX_VALUE && maxZ!=Integer.MIN_VALUE){
            height = maxZ-minZ+1;
        }
        if(LOG.isTraceEnabled()) {
            LOG.trace("计算获得库区 " + this + " 的库位信息，"
                    + "x最小值：" + minX + ", x最大值：" + maxX + ", y最小值：" + minY + ", y最大值：" + maxY
                    + ", z最小值：" + minZ + ", z最大值：" + maxZ + ", 库区长度：" + length
                    + ", 库区深度：" + depth + ", 库区楼层数：" + height);
        }

        /**
         * 计算 cubicles
         */
        maxCubeNumberInAlley = 0;
        // For example, sides of 4, 3 and 2 give 24 slots, whether or not every slot has a cubicle.
        cubicles = new Cubicle[length*depth*height];
        for(Alley alley: alleys){
            for(int j=0; j<alley.getMyCubicle().size(); j++){
                tmpCubicle = alley.getMyCubicle().get(j);
                //(x - minX) + (y - minY)*length + (floor - minZ)*depth*length
                cubicles[mapValue(tmpCubicle.getX(), tmpCubicle.getY(), tmpCubicle.getFloor())] = tmpCubicle;
            }
            if(alley.getMyCubicle().size()>maxCubeNumberInAlley){
                maxCubeNumberInAlley = alley.getMyCubicle().size();
            }
        }
        if(LOG.isTraceEnabled()) {
            LOG.trace(this + " 结束计算库位坐标拓扑信息。");
        }
    }

    /**
     * 获取当前库位托盘情况和库位锁禁方信息，统计该库区的空库位数
     */
    public int getEmptyCubeNumber(int id){
        //这里要区分库类型
        //穿梭车库就是按照楼层区分，需要区分楼层下标
        //堆垛机库区就是按照巷道分区，需要区分堆垛机车辆下标

        if(cubicles==null){
            countTotalCubes();
        }

        // For shuttle districts, id is a floor number shifted by minZ; with minZ=1, floor 3 reads
        // index 2, and any floor outside the range throws.
        if(isShuttle()) {
            int i = id - minZ;
            if(i>=0 && i<emptyCubesNum.length) {
                return emptyCubesNum[i];
            }
            throw new StatusException("不存在的楼层" + id + "！");
        }

        // For stacker districts, id is the stacker's position in cars, not a floor.
        if(isStacker()) {
            if(id>=0 && id<emptyCubesNum.length) {
                return emptyCubesNum[id];
            }
            throw new StatusException("不存在的堆垛机编号" + id + "！");
        }

        // -1 means the district has no cars, so its kind is unknown.
        return -1;
    }

    /**
     * Recounts from scratch on every call, replacing the array, and counts only cubicles whose
     * status is empty. If the district has no cars, the array is not replaced and nothing is
     * counted.
     */
    public void countEmptyCubes(){
        if(cubicles==null){
            countTotalCubes();
        }
        boolean isShuttle = isShuttle();
        boolean isStacker = isStacker();
        final Map<Car, Integer> tmpCars = new HashMap<>();
        if(isShuttle){
            emptyCubesNum = new int[height];
        }else if(isStacker){
            emptyCubesNum = new int[cars.size()];
            for(int i=0; i<cars.size(); i++) {
                tmpCars.put(cars.get(i), i);
            }
        }
        Arrays.asList(cubicles).stream().forEach(cube->{
            if(cube==null){
                return;
            }
            if(cube.getStatus()==StockStatus.empty) {
                if (isShuttle) {
                    emptyCubesNum[cube.getFloor() - minZ]++;
                } else if (isStacker) {
                    // A stacker cubicle is credited to the index of its alley's stacker in cars; a
                    // cubicle whose stacker is not in cars is skipped.
                    Integer id = tmpCars.get(cube.getMyAlley().getStacker());
                    if(id==null){
                        return;
                    }
                    emptyCubesNum[id]++;
                }
                return;
            }
        });
    }

    /**
     * Uses the same id rules as getEmptyCubeNumber: a floor number for shuttles, a car index for
     * stackers, and -1 when the kind is unknown.
     */
    public int getTotalCubeNumber(int id){
        if(cubicles==null){
            countTotalCubes();
        }

        //这里要区分库类型
        //穿梭车库就是按照楼层区分，需要区分楼层下标
        //堆垛机库区就是按照巷道分区，需要区分堆垛机车辆下标
        if(isShuttle()) {
            int i = id - minZ;
            if(i>=0 && i<totalCubesNum.length) {
                return totalCubesNum[i];
            }
            throw new StatusException("不存在的楼层" + id + "！");
        }

        if(isStacker()) {
            if(id>=0 && id<totalCubesNum.length) {
                return totalCubesNum[id];
            }
            throw new StatusException("不存在的堆垛机编号" + id + "！");
        }

        return -1;
    }

    /**
     * Always rebuilds the geometry first so that height and minZ are valid for the shuttle floor
     * index.
     */
    private void countTotalCubes(){
        calculateSize();
        if(isShuttle()){
            totalCubesNum = new int[height];//库位总量
            alleys.stream().forEach(alley->{//每条巷道都是穿梭车按层分区
                alley.getMyCubicle().stream().forEach(cube->{//楼层数
                    totalCubesNum[cube.getFloor()-minZ] ++;
                });
            });
        }else if(isStacker()){
            // For stackers, each car's total counts every cubicle of every alley in that stacker's
            // group, not only this district's alleys, and requires getMyGroup to be non-null.
            totalCubesNum = new int[cars.size()];
            for(int i=0; i<cars.size(); i++){
                final int tmpi = i;
                ((Stacker)cars.get(i)).getMyGroup().getAllAlleys().stream().forEach(alley->{
                    alley.getMyCubicle().stream().forEach(cube->{
                        totalCubesNum[tmpi] ++;
                    });
                });
            }
        }
    }

    /**
     * 获取当前库位托盘情况和库位锁禁方信息，获取仅移动走后才有的空库位数量
     */
    public int getLeaveMovableEmptyNumber(int floor){
        // Stored values below zero are treated like missing ones and fall back to
        // StorageConst.MinEmptyNumber.
        Integer ret = leaveMovableEmpties.get(floor);
        if(ret != null && ret>=0){
            return ret;
        }
        return StorageConst.MinEmptyNumber;
    }

    /**
     * 设置指定楼层仅移动走后才有的空库位数量
     */
    public void setLeaveMovableEmptyNumber(int floor, int num){
        if(cubicles==null){
            countTotalCubes();
        }
        // Only the upper bound is checked here: floors at or above minZ+height are logged as
        // errors and ignored.
        if(floor - minZ >= height){
            LOG.error("本库区 " + getId() + " 不包含 " + floor + " 这个楼层！");
            return;
        }
        leaveMovableEmpties.put(floor, num);
    }

    /**
     * 获取当前库位托盘情况和库位锁禁方信息，获取仅移动走后才有的空库位数量
     */
    public int getMovableEmptyNumber(int floor){
        Integer ret = movableEmpties.get(floor);
        if(ret != null && ret>=0){
            return ret;
        }
        return -1;
    }

    /**
     * 根据实际的空库位分布情况统计
     */
    public void calculateMovableEmptyCubes(){
        // Stacker districts leave the map untouched; otherwise the map is cleared and rebuilt per
        // floor. Each alley's floor is taken from its first cubicle, so all cubicles of an alley
        // are assumed to share a floor.
        if(isStacker()){
            return;
        }
        movableEmpties.clear();
        getAlleys().stream().forEach(alley->{
            if(alley.getMyCubicle().isEmpty()){
                LOG.error("巷道 " + alley.getId() + " 为非法的无库位巷道！");
                return;
            }
            int floor = alley.getMyCubicle().get(0).getFloor();
            Integer num = movableEmpties.get(floor);
            if(num==null){
                num = 0;
            }

            int leftEmpties = leftEmpties(alley);
            num += leftEmpties;

            // When the whole alley is free from the left, the right scan is skipped so that no
            // cubicle is counted twice. For example, in a 6-cubicle alley with 2 free cubicles
            // before a bracket and 1 free at the far end, the alley adds 3.
            if(leftEmpties<alley.getMyCubicle().size()) {
                num += rightEmpties(alley);
            }

            movableEmpties.put(floor, num);
        });
    }

    /**
     * 计算该巷道靠左侧的空位（且不能被禁方）数（包含未被禁压的）
     */
    private int leftEmpties(Alley alley){
        // Counts cubicles from the start of the alley and stops at the first one holding a bracket
        // or marked forbiden or locked_in.
        int ret = 0;
        for(Cubicle cube: alley.getMyCubicle()){
            if(cube.getMyBracket()!=null || cube.getStatus()==StockStatus.forbiden || cube.getStatus()==StockStatus.locked_in){
                break;
            }
            ret ++;
        }
        return ret;
    }

    /**
     * 计算该巷道靠右侧的空位（且不能被禁方）数（包含未被禁压的）
     */
    private int rightEmpties(Alley alley){
        int ret = 0;
        // An alley whose last cubicle has entry type no cannot be reached from that end, so it
        // contributes 0 from the right.
        if(alley.getMyCubicle().get(alley.getMyCubicle().size()-1).getEntryType()== CubicleEntry.no){
            return ret;
        }
        for(int i=alley.getMyCubicle().size()-1; i>=0; i--){
            Cubicle cube = alley.getMyCubicle().get(i);
            if(cube.getMyBracket()!=null || cube.getStatus()==StockStatus.forbiden || cube.getStatus()==StockStatus.locked_in){
                break;
            }
            ret ++;
        }
        return ret;
    }

    /**
     * Creates a lift on the first request for an id and caches it, so repeated calls with the same
     * id share one instance.
     */
    public Lift getLift(String id){
        Lift ret = lifts.get(id);
        if(ret==null){
            ret = new Lift(id);
            lifts.put(id, ret);
        }
        return ret;
    }

    @Override
    public String toString(){
        return "库区 " + super.toString()
                + (isShuttle() ? "穿梭车库" : (isStacker() ? "堆垛机库" : "未知库"));
    }

}
