/*
 * Registers each storage policy as an enum constant that holds one template instance, and hands
 * out per-district copies of that template. A caller asks a constant for its policy with a
 * district. The first request for a district id copies the template and caches the copy in that
 * constant's map, and later requests for the same id get the cached copy back. A null district
 * gets the shared template itself. Each constant keeps its own cache, so the copies for different
 * policies never mix.
 */
package com.briverex.storalgorithm.element.base;

import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.policy.FragmentStock;
import com.briverex.storalgorithm.policy.Inside2Outside;
import com.briverex.storalgorithm.policy.InternalFirst;
import com.briverex.storalgorithm.policy.LiftBuffer;
import com.briverex.storalgorithm.policy.PackNumber;
import com.briverex.storalgorithm.policy.PolicyFloorOrder;
import com.briverex.storalgorithm.policy.PolicyFloorSelection;
import com.briverex.storalgorithm.policy.PolicyForbidStore;
import com.briverex.storalgorithm.policy.PolicyGroups;
import com.briverex.storalgorithm.policy.PolicyIdenticalNeighborhood;
import com.briverex.storalgorithm.policy.PolicyLeaveEmpties;
import com.briverex.storalgorithm.policy.PolicyLeaveEmptyStocks;
import com.briverex.storalgorithm.policy.PolicyLeft2Alley;
import com.briverex.storalgorithm.policy.PolicyLeftCargo;
import com.briverex.storalgorithm.policy.PolicyMissoinControl;
import com.briverex.storalgorithm.policy.PolicyMixCargo;
import com.briverex.storalgorithm.policy.PolicyPosition;
import com.briverex.storalgorithm.policy.PolicyScatter;
import com.briverex.storalgorithm.policy.PolicyShelfBearing;
import com.briverex.storalgorithm.policy.PolicyShuttleFixFloors;
import com.briverex.storalgorithm.policy.PolicyShuttleLimitedFloorNumber;
import com.briverex.storalgorithm.policy.PolicyShuttleSelection;
import com.briverex.storalgorithm.policy.PolicyStackerFixFloors;
import com.briverex.storalgorithm.policy.PolicyStackerGroups;
import com.briverex.storalgorithm.policy.PolicyStackerLimitedNumber;
import com.briverex.storalgorithm.policy.PolicyStackerMissions;
import com.briverex.storalgorithm.policy.PolicyStackerSelection;
import com.briverex.storalgorithm.policy.PolicyStockSize;
import com.briverex.storalgorithm.policy.ShuttleInternalFirst;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 策略工厂类
 * <p>
 * 前提：所有的策略类都继承了Policy类
 */
public enum PolicyFactory {

    /** 策略过程中注意，当规则A优于或者等于规则B的时候，需要将规则A写在B的前面*/

    cargo_attrib_str(new PolicyScatter<>("离散类型")),
    shelf_bearer(new PolicyShelfBearing("货架承重")),
    floor_order(new PolicyFloorOrder("楼层顺序")),
    store_forbidden(new PolicyForbidStore("区域禁用")),
    position(new PolicyPosition("聚集放置")),
    in2out(new Inside2Outside("由内向外放置")),
    internal_first(new InternalFirst("内侧优先")),
    fragment_stock(new FragmentStock("残巷道优先")),
    mix_cargo(new PolicyMixCargo("货物混放")),
    leave_empties(new PolicyLeaveEmptyStocks("保留空余货位")),
    pack_number(new PackNumber("货托件数选择")),

    /** 用于堆垛机选择策略中的过程*/
    stacker_groups(new PolicyStackerGroups("堆垛机分组")),
    groups(new PolicyGroups("分组策略")),
    stacker_selection(new PolicyStackerSelection("堆垛机选择")),
    stacker_mission(new PolicyStackerMissions("堆垛机任务负载均衡")),

    // 穿梭车相关策略
    shuttle_floor_selection(new PolicyFloorSelection("穿梭车楼层选择")),
    shuttle_selection(new PolicyShuttleSelection("穿梭车选择")),
    shuttle_internal_first(new ShuttleInternalFirst("中部优先")),
    shuttle_fix_floors(new PolicyShuttleFixFloors("指定运货楼层")),
    shuttle_limited_floor_number(new PolicyShuttleLimitedFloorNumber("指定入库楼层数量")),
    // 堆垛机策略
    stacker_limited_number(new PolicyStackerLimitedNumber("堆垛机数量限制策略")),
    stacker_fix_floors(new PolicyStackerFixFloors("堆垛机指定楼层入库策略")),
    // 剩余货物预测策略
    left_cargo(new PolicyLeftCargo("剩余货物预测策略")),
    // 库位尺寸选择策略
    stock_size(new PolicyStockSize("库位尺寸选择策略")),
    // 穿梭车层任务数量控制策略
    shuttle_mission(new PolicyMissoinControl("每层任务数量控制策略")),
    // 穿梭车的每层保留空余货位
    shuttle_leave_empties(new PolicyLeaveEmpties("每层保留空余货位")),
    // 相邻货物一致策略
    identical_neighbor(new PolicyIdenticalNeighborhood("相邻货物一致策略")),
    // 留空巷道策略
    left_into_alley(new PolicyLeft2Alley("留空巷道策略")),
    // 升降机具体货物排列策略
    lift_buffer(new LiftBuffer("升降机货物排列策略"))
    ;

    /**策略模板*/
    private final Policy<?, ?> templatePolicy;

    /**各个分区自己的策略*/
    private final Map<String, Policy<?, ?>> disPolicies = new ConcurrentHashMap<>();

    /**
     * Enum constants are built once, when the class loads, so each template exists exactly once
     * and is shared by every caller that passes no district.
     */
    PolicyFactory( Policy<?, ?> policy){
        this.templatePolicy = policy;
    }

    /**
     * 基础标识
     * @return 用于显示的标识信息
     */
    public String tag() {
        // The tag always comes from the template's name field, never from a district copy, so
        // every district sees the same tag for a given constant.
        return this.templatePolicy.name;
    }

    /**
     * 获取策略子类
     * @param myDistrict 分区，如果为空，直接返回策略模板
     * @return 策略
     */
    public synchronized Policy<?, ?> policy(District myDistrict){
        // The method is synchronized on the enum constant, so the lookup, copy and put below run
        // as one step. Two threads asking at once for a new district id get the same copy, not two
        // different ones. A null district skips the cache entirely.
        if( null == myDistrict){
            return this.templatePolicy;
        }
        // 每个分区使用独立的策略实例，避免多个分区之间相互影响
        Policy<?, ?> ret = this.disPolicies.get(myDistrict.getId());
        // 构造出区域策略子类
        if( null == ret){
            // copy() runs at most once per district id for each constant; every later call for
            // that id returns the instance made here.
            ret = this.templatePolicy.copy();
            // The cache is keyed by district id, not by the District object, so two District
            // objects with the same id share one copy. Entries are never removed here.
            // ConcurrentHashMap rejects null keys, so a district with a null id fails with
            // NullPointerException at the earlier get.
            this.disPolicies.put(myDistrict.getId(), ret);
        }
        return ret;
    }
}
