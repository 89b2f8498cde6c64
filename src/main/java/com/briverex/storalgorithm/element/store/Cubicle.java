/*
 * Represents one storage slot inside an Alley, with its entry type, grid position, coordinates,
 * status and the Bracket it currently holds. Construction requires an alley, adds the cubicle to
 * that alley's ordered list, and then builds policy labels from the alley's district, so the alley
 * link must exist before init runs. setBracket keeps a two-way link with Bracket.setLocation and
 * switches the status between empty and full, leaving other statuses alone. A depth set here is
 * passed up to the alley when the alley has none. mapStatus marks the states where status and rack
 * disagree.
 */
package com.briverex.storalgorithm.element.store;

import com.briverex.storalgorithm.element.base.CubicleEntry;
import com.briverex.storalgorithm.element.base.CubicleLabel;
import com.briverex.storalgorithm.element.base.CubiclePolicy;
import com.briverex.storalgorithm.element.base.Policy;
import com.briverex.storalgorithm.element.base.PolicyFactory;
import com.briverex.storalgorithm.element.base.Stock;
import com.briverex.storalgorithm.element.base.StockSize;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.exception.StatusException;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 库位类。
 */
public class Cubicle extends Stock {
    private static final Logger LOG = LoggerFactory.getLogger(Cubicle.class);

    /**
     * 库位属性
     * 进入类型 0 none 不可进入，1，仅入， 2，仅出，3，出入。
     */
    private CubicleEntry entryType = CubicleEntry.no;

    /**
     * 所在巷道
     */
    private Alley myAlley = null;

    /**
     * 所在巷道的 shelfId
     */
    private String shelfId;


    /**
     * 货架上的货物
     */
    private Bracket myBracket = null;

    /**
     * 行号  ( 0 起始 )
     */
    private int x;

    /**
     * 列号
     */
    private int y;

    /**
     * 层号
     */
    private int floor;

    /**
     * 该点在 X方向 距离巷道口的坐标（ 单位毫米 ）
     */
    private double fx;

    /**
     * 该点在Y方向的坐标（ 单位毫米，离地坐标，包括地距 ）
     */
    private double fy;

    /**
     * 该点在Z方向的坐标
     */
    private double fz;

    /**
     * Filled by init during construction, with one entry per PolicyFactory value that yields a
     * CubiclePolicy for the alley's district.
     */
    private final List<CubicleLabel> labels = new ArrayList<>();

    /**
     * 加载库位标签
     */
    private void init() {
        Arrays.asList(PolicyFactory.values()).stream()
                .forEach(policy -> {
                    if (!(policy.policy(getMyAlley().getDistrict()) instanceof CubiclePolicy)) {
                        return;
                    }
                    labels.add(new CubicleLabel(this) {
                        @Override
                        public Policy<CommonParams, Cubicle> policy() {
                            // The policy is resolved again on each call, from the alley's district
                            // at that moment.
                            return (Policy<CommonParams, Cubicle>) policy.policy(Cubicle.this.getMyAlley().getDistrict());
                        }
                    });
                });
    }

    /**
     * 构造子
     *
     * @param id    库位id
     * @param entry 库位入口。
     * @param x 行号
     * @param y 列号
     * @param z 层号
     */
    public Cubicle(final String id,
                   final Alley myAlley,
                   final CubicleEntry entry,
                   final int x,
                   final int y,
                   final int z) {
        super(id);
        // A missing alley is rejected before anything is registered.
        if (myAlley == null) {
            throw new StatusException("库位 " + id + " 的巷道不允许为空！");
        }
        this.myAlley = myAlley;
        // Registration happens before entryType is assigned, so during addMyCubicle this cubicle
        // still has the default entry no. addMyCubicle inspects only the current front cubicle to
        // decide whether this one goes to index 0 or to the end.
        if (!myAlley.getMyCubicle().contains(this)) {
            myAlley.addMyCubicle(this);
            if (LOG.isTraceEnabled()) {
                LOG.trace(myAlley + " 添加对应 " + this);
            }
        }
        // init reaches the district through myAlley, which is assigned above.
        init();
        this.entryType = entry;
        this.x = x;
        this.y = y;
        // The constructor's z argument is the floor number.
        this.floor = z;
    }

    /**
     * 构造子带库位尺寸，用于与货架 或 巷道尺寸匹配
     *
     * @param id
     * @param myAlley
     * @param entry
     * @param x
     * @param y
     * @param z
     * @param size
     */
    public Cubicle(final String id,
                   final Alley myAlley,
                   final CubicleEntry entry,
                   final int x,
                   final int y,
                   final int z,
                   final StockSize size) {
        this(id, myAlley, entry, x, y, z);
        // This(...) has already registered the cubicle with the alley before the size check, so a
        // rejected size takes it out of the alley's list again before throwing.
        if (size != null && size != StockSize.Undefined) {
            // Only a non-null size other than Undefined is kept.
            this.size = size;
        } else {
            myAlley.getMyCubicle().removeIf(cube -> cube == this);
            throw new StatusException("库位尺寸不能定义为：" + size);
        }
    }

    /**
     * 库位位置出入类型
     *
     * @return
     */
    public CubicleEntry getEntryType() {
        return entryType;
    }

    public void setEntryType(CubicleEntry entryType) {
        this.entryType = entryType;
    }

    /**
     * 设置库位货物架
     *
     * @param bracket
     * @throws StatusException
     */
    public void setBracket(Bracket bracket) throws StatusException {
        // myBracket is assigned before the back-link, so when Bracket.setLocation checks this
        // cubicle it already sees the rack and does not call back. Passing null clears only this
        // side.
        this.myBracket = bracket;
        if (bracket != null && bracket.getLocation() != this) {
            bracket.setLocation(this);
        }
        // Status follows the rack only while it is empty or full, so any other status, such as
        // forbiden, is kept. Example: empty plus a rack becomes full, and full plus null becomes
        // empty.
        if (getStatus() == StockStatus.empty || getStatus() == StockStatus.full) {
            if (myBracket == null) {
                super.setStatus(StockStatus.empty);
            } else {
                super.setStatus(StockStatus.full);
            }
        }
    }

    /**
     * 获取该库位的 巷道
     *
     * @return
     */
    public Alley getMyAlley() {
        return myAlley;
    }

    public String getShelfId() {
        return shelfId;
    }

    public void setShelfId(String shelfId) {
        this.shelfId = shelfId;
    }

    public Bracket getMyBracket() {
        return myBracket;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public double getFx() {
        return fx;
    }

    public double getFy() {
        return fy;
    }

    public double getFz() {
        return fz;
    }

    public List<CubicleLabel> getLabels() {
        return labels;
    }

    @Override
    public void setDepth(int depth) {
        super.setDepth(depth);
        // Depth is pushed up only when the new depth is not -1 and the alley still has -1.
        // Alley.setDepth then fills every sibling cubicle that is still at -1.
        if (depth != -1 && getMyAlley().getDepth() == -1) {
            getMyAlley().setDepth(depth);
        }
    }

    public void resetStatus() {
        // Unlike setBracket, this overwrites any status, including forbiden, with empty or full
        // depending on whether a rack is present.
        if (myBracket == null) {
            super.setStatus(StockStatus.empty);
        } else {
            super.setStatus(StockStatus.full);
        }
    }

    protected String mapStatus() {
        // Two mismatches get their own text: an empty status while a rack is held, and a full
        // status with no rack. Every other case prints the status itself.
        switch (getStatus()) {
            case empty:
                if (getMyBracket() == null) {
                    return getStatus().toString();
                } else {
                    return "临时空库";
                }
            case full:
                if (getMyBracket() == null) {
                    return "不一致满库";
                } else {
                    return getStatus().toString();
                }
            default: {
                return getStatus().toString();
            }
        }
    }

    @Override
    public String toString() {
        // Because it uses mapStatus, a log line shows any mismatch between status and rack.
        return "库位 " + super.toString() + ", " + entryType + ", " + mapStatus();
    }
}
