/*
 * Abstract base for a storage location, identified by a final id and carrying its status, size,
 * priority, area and material attributes, lock flags and scoring values. Defaults are: empty
 * status, NORMAL priority, Normal size, both lock flags false, and depth and distanceSteps at -1.
 * Sorting stocks uses compareTo, which orders them by recommended value, lowest first. Equality
 * and hashing depend only on the id and the runtime class, so two stocks with equal scores stay
 * distinct in sets and maps.
 */
package com.briverex.storalgorithm.element.base;

import java.util.Objects;

import org.apache.commons.codec.binary.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 库位
 */
public abstract class Stock implements Comparable<Stock>{

    private static final Logger LOG = LoggerFactory.getLogger(Stock.class);

    /**优先级*/
    private Priority priority = Priority.NORMAL;

    /**状态*/
    private StockStatus status = StockStatus.empty;

    /**库位大小*/
    protected StockSize size = StockSize.Normal;

    /**区域编号*/
    private String physicalAreaCode;

    /**军品类型*/
    private String matMilitaryType;

    /**温度要求*/
    private String matTemperatureType;

    /** 当前库位锁的分区*/
    private String lockSource;

    /**当前是否为内侧出库操作锁定的货位*/
    private Boolean curInnerOutLock = Boolean.FALSE;

    /**当前入库重新轮询是否为出库操作锁定的货位*/
    private Boolean curResetRoundCallOutLock = Boolean.FALSE;

    /**推荐值,主要用于策略排序	*/
    private double recommendedValue;

    /**距离参数，这里主要是巷道层道到目标口移动的距离权重*/
    private int distanceSteps = -1;

    /**库位唯一id*/
    private final String id;

    /**
     * The id is fixed here and drives equals, hashCode and toString; nothing here rejects a null
     * id.
     */
    public Stock(String id) {
        this.id = id;
    }

    /**
     * 货位深度，在堆垛机层中的巷道或者立体库中，某一排货位到同排的巷道
     * 口位置的货位个数；用于指导某个货位是否为外侧货位；
     */
    protected int depth = -1;

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public StockStatus getStatus() {
        return status;
    }

    public void setStatus(StockStatus status) {
        this.status = status;
    }

    public String getPhysicalAreaCode() {
        return physicalAreaCode;
    }

    public void setPhysicalAreaCode(String physicalAreaCode) {
        this.physicalAreaCode = physicalAreaCode;
    }

    public String getMatMilitaryType() {
        return matMilitaryType;
    }

    public void setMatMilitaryType(String matMilitaryType) {
        this.matMilitaryType = matMilitaryType;
    }

    public String getMatTemperatureType() {
        return matTemperatureType;
    }

    public void setMatTemperatureType(String matTemperatureType) {
        this.matTemperatureType = matTemperatureType;
    }

    public String getId() {
        return id;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * depth is protected and starts at -1, so subclasses may also change it directly without going
     * through this setter.
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }

    public double getRecommendedValue() {
        return this.recommendedValue;
    }

    public void setRecommendedValue(double recommendedValue) {
        this.recommendedValue = recommendedValue;
        // The guard skips building the concatenated message unless trace logging is on; the stock
        // is named in it by toString, which gives its id.
        if( LOG.isTraceEnabled()){
            LOG.trace(this + " 获得推荐值 " + recommendedValue);
        }
    }

    public int getDistanceSteps() {
        return this.distanceSteps;
    }

    /**
     * distanceSteps stays at -1 until this setter is called.
     */
    public void setDistanceSteps(int distanceSteps) {
        this.distanceSteps = distanceSteps;
    }

    @Override
    /**
     * 库位比较接口，按推荐值比较
     *
     * @param stock 比较的库位
     * @return 比较结果
     */
    public int compareTo(Stock stock) {

        // 排序逻辑:推荐值小的排前
        // Ascending by recommended value, so a sort puts the lowest value first. Double.compare
        // orders NaN above all numbers and treats 0.0 as greater than -0.0.
        return Double.compare(this.recommendedValue, stock.recommendedValue);
    }

    /**
     * There is no setter for size in this class; it changes only through direct access to the
     * protected field.
     */
    public StockSize getSize() {
        return size;
    }


    /**
     * Equality is by id and exact runtime class only, while compareTo uses recommended value, so
     * ordering is not consistent with equals. hashCode follows the id.
     */
    @Override
    public boolean equals(Object stock) {
        if( null == stock){
            return false;
        }
        // Comparing exact classes keeps equality symmetric: a subclass instance and a parent-class
        // instance with the same id are never equal.
        if( this.getClass() != stock.getClass()){
            return false;
        }
        // commons-codec StringUtils.equals is null-safe, so two stocks of the same class that both
        // have a null id count as equal.
        return StringUtils.equals(this.id, ((Stock) stock).id);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, which matches the null-safe equals above.
        return Objects.hashCode(id);
    }

    public Boolean getCurInnerOutLock() {
        return curInnerOutLock;
    }

    public void setCurInnerOutLock(Boolean curInnerOutLock) {
        this.curInnerOutLock = curInnerOutLock;
    }

    @Override
    public String toString() {
        // Returns the bare id, which can be null.
        return this.getId();
    }

    public Boolean getCurResetRoundCallOutLock() {
        return curResetRoundCallOutLock;
    }

    public void setCurResetRoundCallOutLock(Boolean curResetRoundCallOutLock) {
        this.curResetRoundCallOutLock = curResetRoundCallOutLock;
    }
}
