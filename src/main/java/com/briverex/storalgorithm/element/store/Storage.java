/*
 * Named stock element for a storage, adding nothing to Stock.
 */
package com.briverex.storalgorithm.element.store;

import com.briverex.storalgorithm.element.base.Stock;

/**
 * 仓库
 **/
public class Storage extends Stock {
    public Storage(String id){
        super(id);
    }
}
