/*
 * Models a stacker crane that keeps a list of assigned cubicle missions and a link to the group it
 * serves. setMyGroup links the stacker and the group in both directions only when the group has no
 * stacker yet. Missions build up through addMission until clearMissions empties the list, and
 * getMissions exposes that same list.
 */
package com.briverex.storalgorithm.element.car;

import com.briverex.storalgorithm.element.base.Car;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.Group;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 堆垛机对象
 */
public class Stacker extends Car {

    private static final Logger LOG = LoggerFactory.getLogger(Stacker.class);

    /**任务列表*/
    private final List<Cubicle> missions = new ArrayList<>();

    /**负责的分组*/
    private Group myGroup;

    public Stacker(String id) {
        super(id);
    }

    public Group getMyGroup() {
        return myGroup;
    }

    public void setMyGroup(Group myGroup) {
        // The group must not be null: the field is set first and the getStacker call below would
        // then throw. If the group already has another stacker, that link is left alone, so this
        // stacker points to the group without the group pointing back.
        this.myGroup = myGroup;
        // 分组尚无堆垛机时，将自身设为该分组的堆垛机
        if (null == myGroup.getStacker()) {
            LOG.info(this + " 设置分组为 " + myGroup);
            myGroup.setStacker(this);
        }
    }

    /**
     * 添加任务
     *
     * @param cube 货位
     */
    public void addMission(Cubicle cube){
        // Duplicates are allowed and insertion order is kept, so the same cubicle added twice
        // appears twice.
        this.missions.add(cube);
    }

    /**
     * 清空任务
     */
    public void clearMissions(){
        this.missions.clear();
    }

    /**
     * 获取任务列表
     *
     * @return 堆垛机任务列表
     */
    public List<Cubicle> getMissions() {
        // Returns the live list, not a copy, so changes made by callers alter this stacker's
        // missions directly.
        return missions;
    }
}
