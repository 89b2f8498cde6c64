/*
 * Named stock element for a partition, adding nothing to Stock.
 */
package com.briverex.storalgorithm.element.store;

import com.briverex.storalgorithm.element.base.Stock;

/**
 * 分区
 **/
public class Partition extends Stock {

    public Partition(String id){
        super(id);
    }

}
