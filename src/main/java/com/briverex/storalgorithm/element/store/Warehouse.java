/*
 * Holds the single Warehouse instance INST, made unique by the private constructor, along with its
 * list of districts. getAllDistricts returns the list itself, so callers see and can change it
 * directly.
 */
package com.briverex.storalgorithm.element.store;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表示仓库，单仓库，单例
 **/
public class Warehouse {
    private static final Logger LOG = LoggerFactory.getLogger(Warehouse.class);

    //构造单仓库单例
    public static final Warehouse INST = new Warehouse();
    private Warehouse(){

    }

    private final List<District> districts = new ArrayList<>();
    private final List<Partition> partitions = new ArrayList<>();

    public void addDistrict(District district){
        districts.add(district);
        LOG.info(this + " 添加 " + district);
    }

    /**
     * Removes only the first equal entry, and logs even when the district was not in the list.
     */
    public void removeDistrict(District district){
        districts.remove(district);
        LOG.info(this + " 移除 " + district);
    }

    public List<District> getAllDistricts(){
        return districts;
    }
}
