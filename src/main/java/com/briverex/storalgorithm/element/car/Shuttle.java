/*
 * Shuttle car that adds nothing to Car beyond passing its id up.
 */
package com.briverex.storalgorithm.element.car;

import com.briverex.storalgorithm.element.base.Car;

/**
 * 穿梭车对象类
 */
public class Shuttle extends Car {

    public Shuttle(String id) {
        super(id);
    }
}
