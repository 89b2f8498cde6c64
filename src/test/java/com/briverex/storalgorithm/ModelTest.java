/*
 * Tests the warehouse model that Fixture builds. It covers coordinates, bounds and empty counts of
 * districts; the links among alleys, groups and stackers; equality and compatibility of goods; the
 * Categories maps by shelf and floor; the printed spiral of StorageConst.main; and the messages of
 * refused calls. Each check reads state that the preceding calls set up, such as countEmptyCubes
 * before the empty counts are read.
 */
package com.briverex.storalgorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briverex.storalgorithm.element.base.Behavior;
import com.briverex.storalgorithm.element.base.Cargo;
import com.briverex.storalgorithm.element.base.CubicleEntry;
import com.briverex.storalgorithm.element.car.Stacker;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.element.store.Group;
import com.briverex.storalgorithm.exception.StatusException;
import com.briverex.storalgorithm.utils.Categories;
import com.briverex.storalgorithm.utils.CommonParams;
import com.briverex.storalgorithm.utils.SearchCubicle;
import com.briverex.storalgorithm.utils.StorageConst;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.Test;

class ModelTest extends Fixture {

    @Test
    void districtAnswersCoordinatesBoundsAndCounts() {
        District shuttle = shuttleDistrict();
        // The shuttle district is 5 long in x, 2 deep in y and 2 high, with floors 1 and 2.
        Cubicle cube = shuttle.getCubicle(3, 1, 2);
        assertEquals(Arrays.asList(3, 1, 2), Arrays.asList(cube.getX(), cube.getY(), cube.getFloor()));
        assertEquals(Arrays.asList(0, 4, 0, 1, 1, 2), Arrays.asList(shuttle.getMinX(), shuttle.getMaxX(),
                shuttle.getMinY(), shuttle.getMaxY(), shuttle.getMinZ(), shuttle.getMaxZ()));
        assertEquals(Arrays.asList(5, 2, 2), Arrays.asList(shuttle.getLength(), shuttle.getDepth(), shuttle.getHeight()));
        stock(shuttle, 2, 0, 1, "plum", 5);
        // The empty counts are computed here before they are read.
        shuttle.countEmptyCubes();
        shuttle.calculateMovableEmptyCubes();
        // After one pallet on floor 1: 9 empty there, 10 on floor 2, 10 cubicles in total per
        // floor.
        assertEquals(Arrays.asList(9, 10, 10), Arrays.asList(shuttle.getEmptyCubeNumber(1), shuttle.getEmptyCubeNumber(2),
                shuttle.getTotalCubeNumber(1)));
        // the stocked alley keeps two free cubicles at each end, the other alley of the floor all five
        assertEquals(9, shuttle.getMovableEmptyNumber(1));
        // A floor that does not exist, 3, throws StatusException.
        assertThrows(StatusException.class, () -> shuttle.getEmptyCubeNumber(3));
        // floors start at 1 and rows span several cells
        SearchCubicle.calCubicles(shuttle);
        cube.setDepth(-1);
        cube.getMyAlley().setDepth(-1);

        District stacker = stackerDistrict(2);
        stock(stacker, 0, 3, 2, "plum", 5);
        stacker.countEmptyCubes();
        // Here floors are indexed 0 and 1: the pallet on floor 2 lowers index 1 to 15, while index
        // 0 keeps all 16 (four rows of four).
        assertEquals(Arrays.asList(16, 15, 16), Arrays.asList(stacker.getEmptyCubeNumber(0), stacker.getEmptyCubeNumber(1),
                stacker.getTotalCubeNumber(1)));
    }

    @Test
    void alleysGroupsAndStackersAreLinked() {
        District district = stackerDistrict(1);
        Alley alley = district.getCubicle(0, 0, 1).getMyAlley();
        Stacker stacker = stackers(district).get(0);
        Group group = stacker.getMyGroup();
        assertSame(stacker, group.getStacker());
        assertSame(stacker, alley.getStacker());
        assertTrue(group.getAllAlleys().contains(alley) && alley.getGroups().contains(group));
        // Groups compare by id: a new Group with the same id is found in the set.
        assertTrue(new HashSet<>(Arrays.asList(group)).contains(new Group(group.getId())));
        assertEquals(CubicleEntry.left, alley.getEntryType());
        // An alley with entries at both ends reports both.
        assertEquals(CubicleEntry.both, shuttleDistrict().getCubicle(0, 0, 1).getMyAlley().getEntryType());
        assertEquals(district.getId() + "-shelf0", alley.getShelfId());
        stock(district, 2, 0, 1, "plum", 5);
        stock(district, 3, 0, 1, "plum", 7);
        // With x = 2 and 3 stocked, x = 0 and 1 remain empty.
        assertEquals(2, alley.allEmptyCubicles());
        // Plum with 5 and plum with 7 packs count as similar, since pack counts are ignored.
        assertTrue(alley.areSimilarCargo());
        // Stocking the same cubicle again replaces its pallet, here plum with pear.
        stock(district, 3, 0, 1, "pear", 5);
        assertFalse(alley.areSimilarCargo());
    }

    @Test
    void goodsCompareWithoutTheirCountsAndMixOnlyWhereAllowed() {
        Bracket plums = bracket("plum", 5, 10);
        // The bracket now holds two plum cargos: 5 packs of weight 10 and 3 packs of weight 20.
        plums.addCargosInBracket(bracket("plum", 3, 20).getCargosInBracket());
        Cargo plum = plums.getCargosInBracket().get(0);
        Cargo pear = bracket("pear", 5, 10).getCargosInBracket().get(0);
        assertTrue(plum.equals(plums.getCargosInBracket().get(1)));
        // Brackets compare without counts, but one with two cargos differs from one with a single
        // cargo.
        assertTrue(bracket("plum", 5, 10).equals(bracket("plum", 9, 1)) && !plums.equals(bracket("plum", 5, 10)));
        assertEquals(5, plums.getInt(Cargo.PACKAGE_NUMBER, plum));
        // Sums the weight over both cargos: 10 + 20 = 30.
        assertEquals(30, plums.getIntCargoSum(Cargo.CARGO_QUALITY));
        assertFalse(plum.compatibleWith(pear));
        plum.addExpectedValue(Cargo.CARGO_NAME, "pear");
        // Compatibility runs one way: plum now expects pear, but pear does not yet accept plum.
        assertTrue(plum.compatibleWith(pear) && !pear.compatibleWith(plum));
        pear.mixLabel(Cargo.CARGO_NAME);
        assertTrue(pear.compatibleWith(plum));
    }

    @Test
    void categoriesMapShelvesAndFloors() {
        District district = stackerDistrict(1);
        // The key is the district id, "-", then the shelf id, which itself begins with the
        // district id. Shelf1 spans two floors of four cubicles, 8 in all.
        List<Cubicle> shelf = Categories.getShelfsMap(true).get(district.getId() + "-" + district.getId() + "-shelf1");
        assertEquals(8, shelf.size());
        assertTrue(shelf.contains(district.getCubicle(3, 1, 2)));
        assertTrue(Categories.getFloorsList(false).get(2).contains(district.getCubicle(3, 1, 2)));
        assertTrue(Categories.getFloorsList(true).get(2).contains(district.getCubicle(3, 1, 2)));
    }

    @Test
    void storageConstMainPrintsASpiral() {
        // Fifteen tab-separated rows: the first ends "55 56 1", the last begins "29 28 27", and
        // 225, which is 15 squared, lies in the middle row.
        String[] rows = ScoringTest.printed(() -> StorageConst.main(new String[0])).split("\n");
        assertEquals(15, rows.length);
        assertTrue(rows[0].endsWith("55\t56\t1\t"));
        assertTrue(rows[14].startsWith("29\t28\t27\t"));
        assertTrue(rows[7].contains("\t225\t"));
    }

    @Test
    void wrongParametersAreRefused() {
        District district = shuttleDistrict();
        CommonParams out = outbound(district, "plum");
        out.setNewBracket(bracket("plum", 5, 10));
        refused("入库操作不允许输入出库参数！", () -> MainStorageAlgorithm.getMultipleRecommendedCube(out, 1));
        refused("出库操作不允许输入入库参数！",
                () -> MainStorageAlgorithm.getMultipleMoveOutCube(inbound(district, bracket("plum", 5, 10)), 1));
        CommonParams noDistrict = new CommonParams(Behavior.moveIn);
        // A missing bracket is reported before a missing district, so the district message only
        // appears once a bracket is set.
        refused("输入参数中请加入当前货物！", () -> MainStorageAlgorithm.getMultipleRecommendedCube(noDistrict, 1));
        noDistrict.setNewBracket(bracket("plum", 5, 10));
        refused("没有指定库区作为初始化货物参数！", () -> MainStorageAlgorithm.getMultipleRecommendedCube(noDistrict, 1));
        // A stacker cannot be added to a district built for shuttles.
        refused("库区内添加的车辆属性错误！", () -> district.addCar(new Stacker("S")));
    }

    private static void refused(String message, Executable call) {
        assertEquals(message, assertThrows(StatusException.class, call).getMessage());
    }
}
