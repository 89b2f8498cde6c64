/*
 * Narrows the generic scoring policy to parameters scored against an alley; subclasses name the
 * stock type they support, and toString shows the name, mode text, level, delta and expectation.
 */
package com.briverex.storalgorithm.element.base;

import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.utils.CommonParams;

public abstract class AlleyPolicy extends Policy<CommonParams, Alley> {

  /**
   * 算法支持车辆类型
   */
  public abstract StockType supportedCarType();


  public AlleyPolicy(String name) {
    super(name);
  }

  @Override
  public String toString() {
    return "策略 " + name + ": " + mapMode() + ", " + mapLevels();
  }

}
