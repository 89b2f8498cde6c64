/*
 * Models a rack of cargo records that sits in one Cubicle and may be assigned a Lift, and answers
 * questions about its cargo list for loading decisions. setLocation and Cubicle.setBracket call
 * each other so that the rack and its cubicle point at each other, and each stops once the other
 * side already matches. Field lookups take the first cargo, take the first cargo compatible with a
 * requested one, or fold over all cargos. A missed lookup is logged and returns 0 or null. Two
 * racks are compatible when Cargo.compatibleWith holds for at least one pair of their cargos.
 */
package com.briverex.storalgorithm.element.cargo;

import com.briverex.storalgorithm.element.base.Cargo;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.Lift;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 货物架
 */
public class Bracket {
    private static final Logger LOG = LoggerFactory.getLogger(Bracket.class);
    /**
     * 所在库位
     */
    private Cubicle location = null;

    /**
     * 任务字段。
     */
    private Lift lift = null;

    /**
     * 任务字段。货物架中具体的货物（数据）列表
     */
    private List<Cargo> cargosInBracket = new ArrayList<>();

    public Cubicle getLocation() {
        return location;
    }

    /**
     * 把自己设置到 货物的 地点中 ，双向绑定
     *
     * @param location
     */
    public void setLocation(Cubicle location) {
        // The identity check ends the mutual call with Cubicle.setBracket: when the cubicle calls
        // back here with this same location, the method returns instead of recursing.
        if (this.location == location) {
            return;
        }
        this.location = location;
        if (location.getMyBracket() != this) {
            location.setBracket(this);
        }
    }

    public void setLift(Lift lift) {
        if (this.lift == lift) {
            return;
        }
        this.lift = lift;
    }

    public Lift getLift() {
        return lift;
    }

    /**
     * The target receives the same list object, not a copy, so cargos added later through either
     * rack show up on both. setLocation runs last and, through Cubicle.setBracket, makes the
     * cubicle point at the target rack.
     */
    public void copyTo(Bracket bracket) {
        bracket.setCargosInBracket(this.getCargosInBracket());
        bracket.setLift(this.lift);
        bracket.setLocation(this.location);
    }


    /**
     * Only the first cargo writes into params; a null or empty list leaves params untouched.
     */
    public void copyTo(CommonParams params) {
        final List<Cargo> cargosInBracket = this.getCargosInBracket();
        if (cargosInBracket != null && cargosInBracket.size() > 0) {
            cargosInBracket.get(0).copyTo(params);
        }
    }


    /**
     * 自己承载货物和目标承载货物是否一致
     *
     * @param targetBracket
     * @return
     */
    public boolean compatibleCargosWith(Bracket targetBracket) {

        // True when at least one cargo on the target rack is compatible with at least one cargo
        // here. An empty list here gives false, and so does an empty target list, because anyMatch
        // on an empty stream is false. Example: own [A] and target [B, C], where only A and C are
        // compatible, gives true.
        if (cargosInBracket != null && cargosInBracket.size() > 0) {

            return targetBracket.getCargosInBracket().stream()
                    .anyMatch(t -> compatibleCargo(t));
        } else {
            return false;
        }
    }

    /**
     * 货物架上承载的货物 和 目标货物 是否一致。
     *
     * @param targetCargo
     * @return
     */
    private boolean compatibleCargo(Cargo targetCargo) {
        if (cargosInBracket != null && cargosInBracket.size() > 0) {
            return cargosInBracket.stream()
                    .anyMatch(t -> t.compatibleWith(targetCargo));
        } else {
            return false;
        }
    }

    /**
     * @return 承载当成货物列表
     */
    public List<Cargo> getCargosInBracket() {
        return cargosInBracket;
    }

    public void setCargosInBracket(List<Cargo> cargosInBracket) {
        this.cargosInBracket = cargosInBracket;
    }

    public void addCargosInBracket(Cargo cargo) {
        this.cargosInBracket.add(cargo);
    }

    public void addCargosInBracket(List<Cargo> cargos) {
        this.cargosInBracket.addAll(cargos);
    }

    /**
     * 根据给定的Cargo字段名称获取货物实际内容，在求取装货时获得对应属性。如最大装载杯子数目。
     *
     * @param cargoField
     * @return
     */
    public int getInt(String cargoField, Cargo cargo) {
        // The first compatible cargo in list order supplies the value, so with several matches the
        // list order decides. With no match the miss is logged and 0 is returned, which the caller
        // cannot tell apart from a real zero.
        final Optional<Cargo> matchCargoOpt = getCargosInBracket().stream()
                .filter(t -> t.compatibleWith(cargo))
                .findFirst();
        if (matchCargoOpt.isPresent()) {
            return matchCargoOpt.get().getInt(cargoField);
        } else {
            LOG.error("Bracket :{}上没有匹配的货物：{}", this.getLocation(), cargo);
            return 0;
        }

    }

    /**
     * 根据给定的Cargo字段名称获取货物实际内容，在求取装货时获得对应属性。如最大装载杯子数目。
     * 需要检查任务货物类型
     *
     * @param cargoField
     * @return
     */
    public String get(String cargoField, Cargo cargo) {
        // Same lookup as getInt, but a miss yields null.
        final Optional<Cargo> matchCargoOpt = getCargosInBracket().stream()
                .filter(t -> t.compatibleWith(cargo))
                .findFirst();
        if (matchCargoOpt.isPresent()) {
            return matchCargoOpt.get().get(cargoField);
        } else {
            LOG.error("Bracket :{}上没有匹配的货物：{}", this.getLocation(), cargo);
            return null;
        }
    }

    /**
     * 根据给定的Cargo字段名称获取货物实际内容，在求取装货时获得对应属性。如最大装载杯子数目。
     * 默认获取第一个 货物
     *
     * @param cargoField
     * @return
     */
    @Deprecated
    public String get(String cargoField) {

        // An empty list gives an empty string rather than null, unlike get(String, Cargo).
        if (cargosInBracket != null && cargosInBracket.size() > 0) {
            return cargosInBracket.get(0).get(cargoField);
        } else {
            return "";
        }
    }

    /**
     * 根据 货物字段求取整数类型的和
     *
     * @param cargoField
     * @return
     */
    public int getIntCargoSum(String cargoField) {
        // Sums the field across every cargo starting from 0, so an empty rack gives 0. Cargos
        // whose field values are 3 and 5 give 8.
        return getCargosInBracket().stream()
                .map(c -> c.getInt(cargoField))
                .reduce(0, Integer::sum);
    }


    /**
     * 根据字段求取货物数组
     * @param cargoField
     * @return
     */
    public String[] getCargoArray(String cargoField){
        // Produces one entry per cargo in list order, so the array length equals the cargo count.
        return getCargosInBracket().stream()
                .map(c -> c.get(cargoField))
                .toArray(String[]::new);
    }

    /**
     * 提供一个仅针对单字段货物，定义该字段在该货物架上为指定属性值
     *
     * @param cargoField
     * @param value
     */
    public void setFirstOnlyCargoField(String cargoField, String value) {
        // With no cargo, a new Cargo holding only this field is added. With exactly one cargo, its
        // field is overwritten. With two or more, the call only logs an error and changes nothing.
        int cargoSizes = cargosInBracket.size();
        if (cargoSizes == 0) {
            Cargo cargo = new Cargo();
            cargo.set(cargoField, value);
            cargosInBracket.add(cargo);
        } else if (cargoSizes == 1) {
            cargosInBracket.get(0).set(cargoField, value);
        } else {
            LOG.error("bracket:{} 包含不指一个货物，不可使用该方法", this.location);
        }
    }

    public void setFirstOnlyCargoField(String cargoField, int value) {
        // The int is stored as its decimal string, so 12 becomes "12".
        setFirstOnlyCargoField(cargoField, String.valueOf(value));
    }

    /**
     * 自己承载货物和目标承载货物是否相同，逐一按 Cargo.equals 比较（不含 IGNORE 属性）。hashCode is not
     * overridden, as in Cargo.
     */
    @Override
    public boolean equals(Object obj) {
        // Two racks are equal when their cargo lists are equal element by element and in order;
        // location and lift are not compared.
        return obj instanceof Bracket && Objects.equals(cargosInBracket, ((Bracket) obj).getCargosInBracket());
    }
}
