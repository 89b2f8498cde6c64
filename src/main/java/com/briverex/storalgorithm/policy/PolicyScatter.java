/*
 * Checks whether a real value belongs to an expected set. A null set or a member value leaves the
 * score unaffected, while a non-member is excluded in UNIFORM mode and mapped as 1.0 in SUGGEST
 * mode.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.Policy;

import java.util.Set;

/**
 * 打散货物的检查
 *
 */
public class PolicyScatter<E> extends Policy<E, Set<E>> {

    public PolicyScatter(String name) {
        super(name);
    }

    @Override
    public double x(E realValue, Set<E> expectedValues) {
        if (expectedValues == null) {
            return ignoreValue();
        }
        switch (mode) {
            case UNIFORM:
                return expectedValues.contains(realValue) ? ignoreValue() : excludedXValue();
            case SUGGEST:
                return expectedValues.contains(realValue) ? ignoreValue() : getMappedValue(1.0);
            // Any other mode, IGNORE included, leaves the score unaffected.
            default:
                return ignoreValue();
        }
    }
}
