/*
 * Builds two districts in the shared Warehouse.INST, then runs each request kind through
 * MainStorageAlgorithm and prints the results. One district has stackers in two groups and the
 * other has one shuttle per floor. Each request carries its inputs in a CommonParams whose
 * Behavior marks it as inbound or outbound. The steps run in order: the inbound picks go through
 * fullCubicle before the outbound calls search the same district for plum and pear. The reset
 * comes last, so the empty-cubicle counts are taken after it.
 */
package com.briverex.storalgorithm.example;

import com.briverex.storalgorithm.MainStorageAlgorithm;
import com.briverex.storalgorithm.element.base.Behavior;
import com.briverex.storalgorithm.element.base.Cargo;
import com.briverex.storalgorithm.element.base.CubicleEntry;
import com.briverex.storalgorithm.element.car.Shuttle;
import com.briverex.storalgorithm.element.car.Stacker;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.element.store.Group;
import com.briverex.storalgorithm.element.store.Warehouse;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 示例：建一个堆垛机库区和一个穿梭车库区，依次演示入库、推荐巷道、出库、按件数出库、移库和重置后的空库位统计。
 */
public class WarehouseExample {

    public static void main(String[] args) {
        // 堆垛机库区：两个分组各有一台堆垛机，每组两排、两层，巷道从 x=0 一端进出
        District stackerDistrict = new District("堆垛机库区");
        // Collected so the plum requests can name the stackers allowed to take the work.
        List<Stacker> stackers = new ArrayList<>();
        for (int g = 0; g < 2; g++) {
            Group group = new Group("分组" + g);
            Stacker stacker = new Stacker("堆垛机" + g);
            group.setStacker(stacker);
            stackerDistrict.addGroup(group);
            stackers.add(stacker);
            // Group g owns rows 2g and 2g+1 (g = 0 gives rows 0 and 1, g = 1 gives rows 2 and 3).
            // With two floors per row, each group gets four alleys of four cubicles, 16 cubicles
            // per group.
            for (int y = 2 * g; y < 2 * g + 2; y++) {
                for (int z = 1; z <= 2; z++) {
                    // addAlley returns the alley so that it can be tied to this group's stacker.
                    addAlley(stackerDistrict, y, z, 4, false).addGroup(group);
                }
            }
        }
        // 穿梭车库区：每层一台穿梭车，巷道两端都可进出
        District shuttleDistrict = new District("穿梭车库区");
        for (int z = 1; z <= 2; z++) {
            Shuttle shuttle = new Shuttle("穿梭车" + z);
            // Ties the shuttle to one floor, z = 1 or 2.
            shuttle.setZ(z);
            shuttleDistrict.addCar(shuttle);
            for (int y = 0; y < 2; y++) {
                // Two rows of five cubicles make 10 cubicles per floor. These alleys join no
                // group.
                addAlley(shuttleDistrict, y, z, 5, true);
            }
        }
        // Both districts are registered before any algorithm call.
        Warehouse.INST.addDistrict(stackerDistrict);
        Warehouse.INST.addDistrict(shuttleDistrict);

        CommonParams plumIn = new CommonParams(Behavior.moveIn);
        plumIn.setMyDistrict(stackerDistrict);
        plumIn.setStackers(stackers);
        plumIn.setNewBracket(bracket("李子", 10));
        // Asks for three cubicles for the same template bracket of 10 plum packs.
        List<Cubicle> plums = MainStorageAlgorithm.getMultipleRecommendedCube(plumIn, 3);
        System.out.println("三托李子入库：" + plums);
        // Each pick goes through fullCubicle before the outbound request below looks for plum in
        // this district.
        plums.forEach(MainStorageAlgorithm::fullCubicle);
        System.out.println("入库完成后：" + plums);
        System.out.println("推荐巷道：" + MainStorageAlgorithm.getARecommendedAlley(plumIn));

        CommonParams plumOut = new CommonParams(Behavior.moveOut);
        plumOut.setMyDistrict(stackerDistrict);
        plumOut.setStackers(stackers);
        // The outbound request names the goods only by CARGO_NAME.
        plumOut.set(Cargo.CARGO_NAME, "李子");
        System.out.println("两托李子出库：" + MainStorageAlgorithm.getMultipleMoveOutCube(plumOut, 2));

        CommonParams pearIn = new CommonParams(Behavior.moveIn);
        pearIn.setMyDistrict(shuttleDistrict);
        // The list variant takes one bracket per pick, here of 4, 6, 8 and 5 packs; no stackers
        // are set for the shuttle district.
        List<Cubicle> pears = MainStorageAlgorithm.getMultipleRecommendedCube(pearIn,
                Arrays.asList(bracket("梨", 4), bracket("梨", 6), bracket("梨", 8), bracket("梨", 5)));
        pears.forEach(MainStorageAlgorithm::fullCubicle);
        System.out.println("四托梨入库：" + pears);
        CommonParams pearOut = new CommonParams(Behavior.moveOut);
        pearOut.setMyDistrict(shuttleDistrict);
        pearOut.set(Cargo.CARGO_NAME, "梨");
        // PACKAGE_NUMBER here is the number of packs wanted in total, 10, to be served from
        // pallets of 4, 6, 8 and 5.
        pearOut.set(Cargo.PACKAGE_NUMBER, 10);
        System.out.println("按件数出库 10 件梨：" + MainStorageAlgorithm.getMultipleMoveOutCubeWithPackNumber(pearOut));
        // Reuses the same pear request to move one pallet.
        System.out.println("移库一托梨：" + MainStorageAlgorithm.moveBracket(pearOut));

        MainStorageAlgorithm.resetWarhouse();
        System.out.println("重置后堆垛机库区各层空库位：" + Arrays.toString(MainStorageAlgorithm.countEmptyCubes(stackerDistrict)));
        System.out.println("重置后穿梭车库区各层空库位：" + Arrays.toString(MainStorageAlgorithm.countEmptyCubes(shuttleDistrict)));
    }

    /**
     * 建一条沿 x 方向的巷道，x=0 一端为入口，bothEnds 时另一端也是入口；同一排的巷道在同一货架上。
     */
    private static Alley addAlley(District district, int y, int z, int length, boolean bothEnds) {
        // The id joins y and z with no separator, so y = 1, z = 2 gives "…巷道12".
        Alley alley = new Alley(district.getId() + "-巷道" + y + z, district);
        for (int x = 0; x < length; x++) {
            // Worked through: with length 4 and one end, x = 0 is left and x = 1..3 are no. With
            // length 5 and both ends, x = 4 is right as well.
            CubicleEntry entry = x == 0 ? CubicleEntry.left : (bothEnds && x == length - 1 ? CubicleEntry.right : CubicleEntry.no);
            // The cubicle is not held in a local; it is reached later through its alley and
            // district.
            new Cubicle(district.getId() + "-" + x + y + z, alley, entry, x, y, z);
        }
        // The shelf id depends only on the row, so the alleys on floors 1 and 2 of a row share a
        // shelf.
        alley.setShelfId(district.getId() + "-货架" + y);
        return alley;
    }

    /**
     * One cargo per bracket, with a fixed CARGO_QUALITY of 100.
     */
    private static Bracket bracket(String name, int packs) {
        Cargo cargo = new Cargo();
        cargo.set(Cargo.CARGO_NAME, name);
        cargo.set(Cargo.PACKAGE_NUMBER, packs);
        cargo.set(Cargo.CARGO_QUALITY, 100);
        Bracket bracket = new Bracket();
        bracket.addCargosInBracket(cargo);
        return bracket;
    }
}
