/*
 * Binds a label to one fixed alley. Parameters arrive later through setValue, and getX hands them
 * with that alley to whatever policy the subclass returns, so the score follows both the policy
 * and the current parameters.
 */
package com.briverex.storalgorithm.element.base;

import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AlleyLabel implements Label<CommonParams, Alley> {
  private static final Logger LOG = LoggerFactory.getLogger(AlleyLabel.class);

  private Alley myAlley;
  /**
   * Stays null until setValue is called, so getX passes null parameters to the policy before then.
   */
  protected CommonParams params = null;

  public AlleyLabel(Alley myAlley) {
    this.myAlley = myAlley;
  }

  @Override
  public String tag() {
    return policy().name();
  }

  @Override
  public void setValue(CommonParams value) {
    this.params = value;
  }

  @Override
  public CommonParams getValue() {
    return params;
  }

  @Override
  public double getX() {
    return policy().x(params, myAlley);
  }
}
