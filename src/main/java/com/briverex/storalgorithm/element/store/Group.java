/*
 * Ties a set of alleys and at most one stacker into a group belonging to a district, and keeps
 * per-size empty counts. setStacker links the stacker back only if it has no group yet. addAlley
 * registers the group on the alley only when the alley lacks it, which keeps the two-way link from
 * recursing. Empty counts are kept per StockSize, read as 0 when unset, and the no-argument forms
 * use StockSize.Normal.
 */
package com.briverex.storalgorithm.element.store;

import com.briverex.storalgorithm.element.base.Stock;
import com.briverex.storalgorithm.element.base.StockSize;
import com.briverex.storalgorithm.element.car.Stacker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分组
 **/
public class Group extends Stock {
    private static final Logger LOG = LoggerFactory.getLogger(Group.class);

    private Stacker stacker = null;

    private Map<StockSize, Integer> emptyNumber = new HashMap<>(); //分组内空库位数

    public Group(String id){
        super(id);
    }

    /**
     * Callers of getAllAlleys receive this set itself, so changes they make affect the group.
     */
    private final Set<Alley> alleys = new HashSet<>(); //所辖巷道

    private District myDistrict = null;

    public Stacker getStacker() {
        return stacker;
    }

    public void setStacker(Stacker stacker) {
        this.stacker = stacker;
        // The stacker argument must not be null, and an existing group on the stacker is left
        // unchanged.
        if(stacker.getMyGroup()==null) {
            stacker.setMyGroup(this);
            LOG.info(stacker + " 添加对应 " + this);
        }
    }

    public void addAlley(Alley alley){
        // Adding an alley that is already present does nothing, which also stops the mutual call
        // from alley.addGroup.
        if(alleys.contains(alley)){
            return;
        }
        alleys.add(alley);
        if(!alley.getGroups().contains(this)) {
            alley.addGroup(this);
            LOG.info(alley + " 添加对应 " + this);
        }
    }

    public Set<Alley> getAllAlleys(){
        return alleys;
    }

    public District getMyDistrict() {
        return myDistrict;
    }

    public void setMyDistrict(District myDistrict) {
        this.myDistrict = myDistrict;
    }

    /**
     * 获取指定类型的空库位数
     */
    public int getEmptyNumber(StockSize size){
        Integer ret = emptyNumber.get(size);
        if(ret==null){
            ret = 0;
        }
        return ret;
    }

    /**
     * 获取标准类型的空库位数
     */
    public int getEmptyNumber(){
        return getEmptyNumber(StockSize.Normal);
    }

    /**
     * 设置指定类型的空库位数
     */
    public void setEmptyNumber(StockSize size, int emptyNumber){
        this.emptyNumber.put(size, emptyNumber);
        LOG.info(this + " " + size + " 的空库位数为 " + emptyNumber);
    }

    /**
     * 设置标准类型的空库位数
     */
    public void setEmptyNumber(int emptyNumber){
        setEmptyNumber(StockSize.Normal, emptyNumber);
    }

    @Override
    public String toString(){
        return "分组 " + super.toString();
    }

}
