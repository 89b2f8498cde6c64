/*
 * Represents an aisle in a district. On construction it registers itself with its District, and it
 * then holds its cubicles ordered from the entry end outward, along with the groups, stacker and
 * storage it belongs to. Cubicle constructors call addMyCubicle, which keeps a cubicle with an
 * entry at the front, and getEntryType reads only the two ends of that list. allEmptyCubicles and
 * areSimilarCargo scan the list from the front to judge free space and cargo similarity. Depth and
 * shelf id are pushed down to the cubicles, and a cubicle pushes its depth back up when the alley
 * has none.
 */
package com.briverex.storalgorithm.element.store;

import com.briverex.storalgorithm.element.base.AlleyLabel;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.CubicleEntry;
import com.briverex.storalgorithm.element.base.Policy;
import com.briverex.storalgorithm.element.base.PolicyFactory;
import com.briverex.storalgorithm.element.base.Stock;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.car.Stacker;
import com.briverex.storalgorithm.exception.StatusException;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 库存里的每个巷道。用于寻找巷道。
 */
public class Alley extends Stock {
    private static final Logger LOG = LoggerFactory.getLogger(Alley.class);

    private final List<AlleyLabel> labels = new ArrayList<>();

    /**
     * 分组对应的策略，初始化策略是基于区域单位的
     */
    private void init() {
        // For each PolicyFactory value whose policy for this alley's district is an AlleyPolicy,
        // one label is added; other kinds of policy are skipped.
        Arrays.asList(PolicyFactory.values()).stream()
                .forEach(policy -> {
                    if (!(policy.policy(getDistrict()) instanceof AlleyPolicy)) {
                        return;
                    }
                    labels.add(new AlleyLabel(this) {
                        @Override
                        public Policy<CommonParams, Alley> policy() {
                            // The policy is resolved again on each call rather than captured, so
                            // the label returns whatever the factory gives for the district at
                            // that moment.
                            return (Policy<CommonParams, Alley>) policy.policy(Alley.this.getDistrict());
                        }
                    });
                });
    }

    public Alley(String id, District district) {
        super(id);

        if (district == null) {
            throw new StatusException("巷道 " + id + " 的库区不允许为空！");
        }
        // The district must be assigned before init runs, because init resolves policies through
        // getDistrict().
        this.district = district;

        // The contains check keeps the alley from being listed twice in its district.
        if (!district.getAlleys().contains(this)) {
            district.getAlleys().add(this);
        }
        init();
    }

    /**
     * 我的库位，默认情况下第一个是和口最近的，最后一个库位是和口最远的。
     * <p>
     * 该单向连接句柄用于 从根据id为key的map表中查找 巷道，再通过巷道定位其下所有库位。
     */
    private final List<Cubicle> myCubicle = new ArrayList<>();

    /**
     * 我的库区
     */
    private District district;

    /**
     * 巷道所属分组，注意，理论上一条巷道只能在一个分组中，但是当巷道写错时，或其他情况时，一个巷道属于两个分组（不合理）。该处用列表
     */
    private final Set<Group> groups = new HashSet<>();

    /**
     * 巷道对应的货车。
     */
    private Stacker stacker;

    /**
     * 巷道对应的存储区域
     */
    private Storage storage;

    /**
     * 库位位置出入类型
     *
     * @return
     */
    public CubicleEntry getEntryType() {
        // Only the first and last cubicles are read. If both ends have an entry other than no, the
        // result is both; otherwise it is whichever end has one, or no. Example: first end E and
        // last end no gives E. A one-cubicle alley returns that cubicle's own type.
        CubicleEntry type = CubicleEntry.no;
        if (myCubicle.get(0).getEntryType() != CubicleEntry.no) {
            type = myCubicle.get(0).getEntryType();
        }
        if (myCubicle.size() > 1) {
            if (myCubicle.get(myCubicle.size() - 1).getEntryType() != CubicleEntry.no) {
                if (type != CubicleEntry.no) {
                    return CubicleEntry.both;
                } else {
                    type = myCubicle.get(myCubicle.size() - 1).getEntryType();
                }
            }
        }
        return type;
    }

    public District getDistrict() {
        return district;
    }

    public Storage getStorage() {
        return storage;
    }

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    public void addGroup(Group group) {
        // A group without a stacker leaves the current stacker unchanged; across several groups,
        // the last one added that has a stacker wins.
        if (group.getStacker() != null) {
            this.stacker = group.getStacker();
        }
        groups.add(group);
        // Checking membership first stops the two-way registration with Group.addAlley from adding
        // this alley twice.
        if (!group.getAllAlleys().contains(this)) {
            group.addAlley(this);
        }
    }

    public Set<Group> getGroups() {
        return groups;
    }

    public List<Cubicle> getMyCubicle() {
        return myCubicle;
    }

    public List<AlleyLabel> getLabels() {
        return labels;
    }

    /**
     * 我的库位，默认情况下第一个是和口最近的，最后一个库位是和口最远的。
     *
     * @param cubicle
     */
    public void addMyCubicle(Cubicle cubicle) {

        // When the current front cubicle has no entry, the new cubicle goes to the front;
        // otherwise it is appended. Example: creating B (no entry) and then A (with an entry)
        // gives [A, B], and creating A first and then B also gives [A, B].
        if (myCubicle.size() == 0) {
            myCubicle.add(cubicle);
        } else {
            if (myCubicle.get(0).getEntryType() == CubicleEntry.no) {
                myCubicle.add(0, cubicle);
            } else {
                myCubicle.add(cubicle);
            }
        }
    }

    /**
     * 巷道内准备就绪的可操作的库位总数
     *
     * @return 巷道 全部避开故障禁用，且判定能抓取到货物在巷道口储存的情况下， 某个巷道所有的空库位数目。
     */
    public int allEmptyCubicles() {
        // Counts from index 0 and stops at the first cubicle that holds a rack or is forbiden, so
        // free cubicles behind a blocker are not counted. Example: [empty, empty, occupied, empty]
        // gives 2.
        int count = 0;
        //从巷道口开始，至第一个有货物或禁用（故障）的库位前，的所有可用库位
        while (count < myCubicle.size() &&
                myCubicle.get(count).getMyBracket() == null &&
                myCubicle.get(count).getStatus() != StockStatus.forbiden
        ) {
            count++;
        }
        return count;
    }

    public Stacker getStacker() {
        return stacker;
    }

    @Override
    public void setDepth(int depth) {
        // Only cubicles still at -1 take the alley's depth; cubicles that already have a depth
        // keep it. The alley's own depth is set first, so when a cubicle's setDepth checks the
        // alley it no longer sees -1 and does not call back here.
        super.setDepth(depth);
        myCubicle.stream()
                .forEach(cube -> {
                    if (cube.getDepth() == -1) {
                        cube.setDepth(depth);
                    }
                });
    }

    /**
     *
     * @return 返回巷道内有货物的库位，相邻库位货物是否具有相似性。
     */
    public boolean areSimilarCargo() {
        // Cubicles without a rack are dropped first. Each remaining occupied cubicle is then
        // compared with the next one in list order, so zero or one occupied cubicle gives true.
        final List<Cubicle> fullCubes = myCubicle.stream()
                .filter(cube -> cube.getMyBracket() != null)
                .collect(Collectors.toList());

        for (int i = 1; i < fullCubes.size(); i++) {
            if (!fullCubes.get(i - 1).getMyBracket().compatibleCargosWith(fullCubes.get(i).getMyBracket())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置巷道的shelfId
     * @param shelfId
     */
    public void setShelfId(String shelfId){
        // Each cubicle stores the value; the alley keeps no shelf id of its own.
        myCubicle.stream()
                .forEach(cube-> cube.setShelfId(shelfId));
    }

    /**
     * 获取 巷道的shelfId
     * @return
     */
    public String getShelfId(){
        // The first cubicle's value stands for the whole alley; an alley with no cubicles gives
        // null.
        if(myCubicle.size()==0){
            return null;
        } else {
            return myCubicle.get(0).getShelfId();
        }
    }

    @Override
    public String toString() {
        return "巷道 " + super.toString();
    }
}
