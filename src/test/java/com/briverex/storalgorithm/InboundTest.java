/*
 * Tests the inbound choice. It checks which cubicles a listed stacker may take, how a shelf's
 * bearing and neighbouring goods change the scores, and that forbidden alleys are excluded. It
 * also checks how floor settings, missions, a lift buffer and stocked cubicles steer a shuttle
 * pallet to floor 2, and how several parameter sets compete. Each test builds fresh districts
 * through Fixture and stocks cubicles directly before asking MainStorageAlgorithm.
 */
package com.briverex.storalgorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briverex.storalgorithm.element.base.Behavior;
import com.briverex.storalgorithm.element.base.Cargo;
import com.briverex.storalgorithm.element.base.PolicyFactory;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.car.Stacker;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Alley;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.element.store.Lift;
import com.briverex.storalgorithm.utils.CommonParams;
import com.briverex.storalgorithm.utils.StorageConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.Test;

class InboundTest extends Fixture {

    @Test
    void stackerPalletsGoBesideTheSameGoodsOfAListedStacker() {
        // Stacker 0 serves rows 0 and 1, stacker 1 serves rows 2 and 3. Plum sits at the deep end
        // x = 3 of row 0 on floor 1, and pear at the same spot in row 1.
        District district = stackerDistrict(2);
        stock(district, 3, 0, 1, "plum", 5);
        stock(district, 3, 1, 1, "pear", 5);
        Stacker listed = stackers(district).get(0);
        CommonParams params = new CommonParams(Behavior.moveIn);
        params.setMyDistrict(district);
        // Only stacker 0 is listed, so every pick must lie in an alley it serves.
        params.setStackers(new ArrayList<>(Arrays.asList(listed)));
        Bracket template = bracket("plum", 5, 10);
        params.setNewBracket(template);
        List<Cubicle> picks = MainStorageAlgorithm.getMultipleRecommendedCube(params, 3);
        // The first pick is (2,0,1), directly in front of the stocked plum.
        assertSame(district.getCubicle(2, 0, 1), picks.get(0));
        for (Cubicle cube : picks) {
            assertSame(listed, cube.getMyAlley().getStacker());
            // No pick may fall in the row 1, floor 1 alley that holds pear.
            assertTrue(cube.getY() != 1 || cube.getFloor() != 1, "pear alley: " + cube);
            assertEquals(StockStatus.locked_in, cube.getStatus());
            // Each pick holds a bracket equal to the template but not the same object.
            assertNotSame(template, cube.getMyBracket());
            assertEquals(template, cube.getMyBracket());
        }
        // Three picks raise the stacker's mission count to 3.
        assertEquals(3, listed.getMissionNumber());
    }

    @Test
    void shelfBearingKeepsThePalletOffALoadedShelf() {
        District district = stackerDistrict(1);
        stock(district, 3, 0, 1, "plum", 5);
        // Shelf0 already carries a plum pallet of weight 10. A bearing of 15 leaves no room for
        // another pallet of weight 10, so the pick lands on shelf1.
        StorageConst.setBearing(district.getId() + "-shelf0", 15);
        Cubicle pick = MainStorageAlgorithm.getMultipleRecommendedCube(inbound(district, bracket("plum", 5, 10)), 1).get(0);
        assertEquals(district.getId() + "-shelf1", pick.getShelfId());
    }

    @Test
    void neighboursOfTheSameGoodsScoreBetterAndMakeNoABA() {
        District district = stackerDistrict(1);
        // In row 0, x = 2 and 3 hold plum. In row 1, x = 2 holds pear and x = 3 plum. (1,0,1)
        // therefore sits beside plum and (1,1,1) beside pear.
        stock(district, 2, 0, 1, "plum", 5);
        stock(district, 3, 0, 1, "plum", 5);
        stock(district, 2, 1, 1, "pear", 5);
        stock(district, 3, 1, 1, "plum", 5);
        CommonParams params = inbound(district, bracket("plum", 5, 10));
        Cubicle besidePlum = district.getCubicle(1, 0, 1);
        Cubicle besidePear = district.getCubicle(1, 1, 1);
        // A lower identical_neighbor value is the better one here: beside plum beats beside pear.
        assertTrue(x(besidePlum, params, PolicyFactory.identical_neighbor) < x(besidePear, params, PolicyFactory.identical_neighbor));
        assertEquals(0.0, x(besidePlum, params, PolicyFactory.mix_cargo));
        // pear may mix with plum, but plum, pear, plum is an ABA, which the rule excludes
        params.setMixing(true);
        params.addExpectedValue(Cargo.CARGO_NAME, "pear");
        // 20.0 is the value mix_cargo reports for the excluded placement.
        assertEquals(20.0, x(besidePear, params, PolicyFactory.mix_cargo));
    }

    @Test
    void oneListedStackerScoresAndStillExcludes() {
        District district = stackerDistrict(1);
        CommonParams params = inbound(district, bracket("plum", 5, 10));
        // With one stacker listed, the single pick still scores above 0.
        assertTrue(MainStorageAlgorithm.getMultipleRecommendedCube(params, 1).get(0).getRecommendedValue() > 0);
        district.getAlleys().forEach(alley -> alley.setStatus(StockStatus.forbiden));
        // Once every alley is forbidden, the result is an empty list rather than an exception.
        assertTrue(MainStorageAlgorithm.getMultipleRecommendedCube(params, 1).isEmpty());
    }

    @Test
    void shuttleFloorsMissionsLiftAndEmptiesSteerTheChoice() {
        // Each steer runs on a fresh shuttle district: a fixed floor 2; three missions on floor 1
        // and none on floor 2; 10 movable empties to keep on floor 1, which has only 10 cubicles;
        // a lift buffer on floor 2 with a pallet waiting from floor 1; and plum stocked on both
        // floors with a floor number of 2.
        steersToFloor2((district, params) -> params.addFixedFloor(2));
        steersToFloor2((district, params) -> {
            params.addMission(1, 3);
            params.addMission(2, 0);
        });
        steersToFloor2((district, params) -> district.setLeaveMovableEmptyNumber(1, 10));
        steersToFloor2((district, params) -> {
            Lift lift = district.getLift("L1");
            lift.setBufferNumber(2, 3);
            Bracket waiting = bracket("pear", 5, 10);
            waiting.setLocation(district.getCubicle(0, 0, 1));
            lift.addWaitingBracket(waiting);
            params.getNewBracket().setLift(lift);
        });
        steersToFloor2((district, params) -> {
            stock(district, 0, 0, 1, "plum", 5);
            stock(district, 4, 0, 1, "plum", 5);
            stock(district, 0, 0, 2, "plum", 5);
            params.setFloorNumber(2);
        });
    }

    /** One pallet into a new shuttle district: the steer makes floor 2 win over floor 1. */
    private void steersToFloor2(BiConsumer<District, CommonParams> steer) {
        District district = shuttleDistrict();
        CommonParams params = inbound(district, bracket("plum", 5, 10));
        steer.accept(district, params);
        // Checks both the chosen floor and the scores: position (2,1) must score higher on floor 2
        // than on floor 1, so the steer acts through the score itself.
        assertEquals(2, MainStorageAlgorithm.getMultipleRecommendedCube(params, 1).get(0).getFloor());
        assertTrue(district.getCubicle(2, 1, 2).getRecommendedValue() > district.getCubicle(2, 1, 1).getRecommendedValue());
    }

    @Test
    void cargoFloorsCountTheSameGoodsPerFloor() {
        District district = shuttleDistrict();
        stock(district, 0, 0, 1, "plum", 5);
        stock(district, 4, 0, 1, "plum", 5);
        stock(district, 0, 1, 2, "plum", 7);
        stock(district, 4, 1, 2, "pear", 9);
        CommonParams params = inbound(district, bracket("plum", 5, 10));
        // initBeforeEverySearch fills the per-search values read below.
        params.initBeforeEverySearch();
        // 7 is the largest plum pallet. The pear pallet of 9 packs is not counted.
        assertEquals(7, params.getMaxPackNumber());
        Map<Integer, Integer> expected = new HashMap<>();
        expected.put(1, 2);
        expected.put(2, 1);
        // Plum lies twice on floor 1 and once on floor 2. The pear on floor 2 does not count.
        assertEquals(expected, params.getCargofloors());
    }

    @Test
    void severalParameterSetsTakeTheBestAndAdvanceTheWinner() {
        District first = shuttleDistrict();
        District second = shuttleDistrict();
        CommonParams winner = inbound(first, bracket("plum", 5, 10));
        winner.addFixedFloor(1);
        winner.addFixedFloor(2);
        winner.setLeftCargoNumber(2);
        CommonParams loser = inbound(second, bracket("plum", 5, 10));
        loser.addMission(1, 5);
        loser.addMission(2, 5);
        loser.setLeftCargoNumber(2);
        // Each bracket goes to the best cubicle over both parameter sets. The loser's five
        // missions per floor keep both picks in the first district.
        List<Cubicle> picks = MainStorageAlgorithm.getMultipleRecommendedCube(Arrays.asList(loser, winner),
                Arrays.asList(bracket("plum", 5, 10), bracket("plum", 5, 10)));
        assertSame(first, picks.get(0).getMyAlley().getDistrict());
        assertSame(first, picks.get(1).getMyAlley().getDistrict());
        assertEquals(1, picks.get(0).getFloor());
        // Only the winner advances: its fixed floors rotate from [1, 2] to [2, 1] and its left
        // cargo count falls from 2 to 0. The loser's count and missions stay as set.
        assertEquals(Arrays.asList(2, 1), winner.getFixedFloor());
        assertEquals(1, first.getCars().get(1).position()[2]);
        assertEquals(0, winner.getLeftCargoNumber());
        assertEquals(2, loser.getLeftCargoNumber());
        assertEquals(5, loser.getMissionNumber(1));
    }

    @Test
    void recommendedAlleyIsTheBestOfTheDistrict() {
        District district = stackerDistrict(2);
        List<Stacker> stackers = stackers(district);
        CommonParams params = inbound(district, bracket("plum", 5, 10));
        // Stacker 1 is listed first, and the chosen alley is one of its own.
        params.setStackers(new ArrayList<>(Arrays.asList(stackers.get(1), stackers.get(0))));
        Alley alley = MainStorageAlgorithm.getARecommendedAlley(params);
        assertSame(stackers.get(1), alley.getStacker());
        // The chosen alley's value is the highest of all alleys in the district.
        district.getAlleys().forEach(other -> assertTrue(other.getRecommendedValue() <= alley.getRecommendedValue()));
        // no stacker listed: any alley of the district may be taken
        params.setStackers(new ArrayList<>());
        assertSame(district, MainStorageAlgorithm.getARecommendedAlley(params).getDistrict());
    }

    /**
     * Computes every label of the cube and returns the x of the one tagged like the policy. get()
     * throws if the policy yields no label for this cube.
     */
    static double x(Cubicle cube, CommonParams params, PolicyFactory policy) {
        return MainStorageAlgorithm.populateLabels(cube, params).stream()
                .filter(label -> label.tag().equals(policy.tag())).findFirst().get().getX();
    }
}
