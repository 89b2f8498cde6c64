/*
 * Scores an alley by where its groups appear in the request's group list and maps the best
 * position onto [0,10]. The constructor defaults to UNIFORM mode and top level 0. In UNIFORM mode
 * an alley with no listed group is excluded, and in other modes it gets the largest available
 * value. In IGNORE mode, or when the request lists no groups, the policy is ignored.
 */
package com.briverex.storalgorithm.policy;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.AlleyPolicy;
import com.briverex.storalgorithm.element.base.StockType;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类PolicyGroups.java的实现描述：堆垛机线体对应策略
 * 提供Alley层面的策略，优先选择属于指定分组Group中的巷道
 * 默认模式: UNIFORM
 * 默认优先级：0
 * 
 */
public class PolicyGroups extends AlleyPolicy {
    private static final Logger LOG = LoggerFactory.getLogger(PolicyGroups.class);

    /**
     * @param name
     */
    public PolicyGroups(String name) {
        super(name);
        setMode(AlgorithomMode.UNIFORM);
        setTopLevel(0);
    }

    /**
     * @see com.briverex.storalgorithm.element.base.AlleyPolicy#supportedCarType()
     */
    @Override
    public StockType supportedCarType() {
        return StockType.BOTH;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.briverex.storalgorithm.element.base.AlleyPolicy#x(com.briverex.storalgorithm.
     * utils.CommonParams, com.briverex.storalgorithm.element.store.Alley)
     */
    @Override
    public double x(CommonParams params, Alley myAlley) {
        if (mode == AlgorithomMode.IGNORE) {
            return ignoreValue();
        }
        return move(params, myAlley);
    }

    /**
     * 在指定列表中的巷道，按列表中的优先级在[0,10]上映射
     * 统一策略，不在指定列表中的巷道剔除
     * 非统一策略，不在指定列表中的巷道取最大可用值
     * 
     * @param commonParams
     * @param myAlley
     * @return
     */
    private double move(CommonParams commonParams, Alley myAlley) {
        // An empty group list means the request puts no constraint on groups, so every alley is
        // treated alike.
        if (commonParams.getGroups().size() == 0) {
            return ignoreValue();
        }
        // Takes the smallest value isInGroups reports across the alley's groups, so an alley
        // serving several groups is scored by its best-listed one. An alley with no groups at all
        // falls back to Integer.MAX_VALUE.
        int iAmInGroupList = myAlley.getGroups().stream()
            .map(group -> commonParams.isInGroups(group)).min(Comparator.comparing(x -> x))
            .orElse(Integer.MAX_VALUE);
        // Integer.MAX_VALUE is read here as not listed, whether it comes from the empty-stream
        // fallback or from isInGroups.
        if (iAmInGroupList == Integer.MAX_VALUE) {
            if (getMode() == AlgorithomMode.UNIFORM) {
                LOG.debug(myAlley + "\u6240\u5c5e\u5806\u579b\u673a\uff0c\u4e0d\u5728\u6307\u5b9a\u7684\u5806\u579b\u673a\u5217\u8868\u5185\u3002\u5728\u5fc5\u987b\u4fdd\u6301\u4e00\u81f4\u7684\u539f\u5219\u4e0b\uff0c\u5254\u9664\u6b64\u5e93\u4f4d\u3002");
                return excludedXValue();
            } else {
                LOG.debug(myAlley + "\u6240\u5c5e\u5806\u579b\u673a\uff0c\u4e0d\u5728\u6307\u5b9a\u7684\u5806\u579b\u673a\u5217\u8868\u5185\u3002\u5efa\u8bae\u4e0d\u9009\u62e9\u6b64\u5e93\u4f4d\u3002");
                return availableMaxXValue();
            }
        }
        // The position is mapped onto the range 0 to 10; for example, position 2 calls
        // getMappedValue(2, 0, 10).
        return getMappedValue(iAmInGroupList, 0, 10);
    }
}
