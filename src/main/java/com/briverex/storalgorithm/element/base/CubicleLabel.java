/*
 * Ties a label to one fixed cubicle; parameters supplied through setValue are passed with that
 * cubicle to the subclass's policy when getX scores it.
 */
package com.briverex.storalgorithm.element.base;

import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.utils.CommonParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CubicleLabel implements Label<CommonParams, Cubicle> {
    private static final Logger LOG = LoggerFactory.getLogger(CubicleLabel.class);

    private Cubicle myCubicle;

    /**
     * Null until setValue is called, so getX hands the policy null parameters before then.
     */
    protected CommonParams params = null;

    public CubicleLabel(Cubicle myCubicle) {
        this.myCubicle = myCubicle;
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
        return policy().x(params, myCubicle);
    }
}
