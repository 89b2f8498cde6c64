/*
 * Tests outbound selection. The whole-pallet search and the pack-count search must pick plum
 * cubicles that can be reached, lock them as locked_out and leave the others full. Each Categories
 * selection routine is checked against expected sets, together with the 0-1 knapsack behind them.
 * Each test stocks a fresh district through Fixture.
 */
package com.briverex.storalgorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.briverex.storalgorithm.element.base.Cargo;
import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.utils.Categories;
import com.briverex.storalgorithm.utils.CommonParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;

class OutboundTest extends Fixture {

    @Test
    void outboundTakesReachableCubiclesOfTheGoods() {
        District district = stackerDistrict(1);
        // Row 0, floor 1 is entered at x = 0, and pear at x = 2 stands before this plum at x = 3,
        // so it cannot be taken.
        Cubicle blocked = stock(district, 3, 0, 1, "plum", 5);
        stock(district, 2, 0, 1, "pear", 5);
        Cubicle front = stock(district, 0, 1, 1, "plum", 5);
        Cubicle second = stock(district, 1, 0, 2, "plum", 5);
        List<Cubicle> picks = MainStorageAlgorithm.getMultipleMoveOutCube(outbound(district, "plum"), 2);
        // Only the two plums with a free path to the entry are picked, in either order.
        assertEquals(new HashSet<>(Arrays.asList(front, second)), new HashSet<>(picks));
        picks.forEach(cube -> assertEquals(StockStatus.locked_out, cube.getStatus()));
        assertEquals(StockStatus.full, blocked.getStatus());
    }

    @Test
    void outboundByPackCountReachesTheWantedPacks() {
        District district = shuttleDistrict();
        // Three plum pallets of 2, 3 and 4 packs, each in a different alley.
        Cubicle two = stock(district, 0, 0, 1, "plum", 2);
        Cubicle three = stock(district, 0, 1, 1, "plum", 3);
        Cubicle four = stock(district, 0, 0, 2, "plum", 4);
        CommonParams params = outbound(district, "plum");
        params.set(Cargo.PACKAGE_NUMBER, 4);
        List<Cubicle> picks = MainStorageAlgorithm.getMultipleMoveOutCubeWithPackNumber(params);
        // For 4 packs the result is the 2-pack and the 3-pack pallets, in that order, 5 packs in
        // total.
        assertEquals(Arrays.asList(two, three), picks);
        picks.forEach(cube -> assertEquals(StockStatus.locked_out, cube.getStatus()));
        assertEquals(StockStatus.full, four.getStatus());
    }

    @Test
    void dynamicProgrammingSelectionsMakeTheWantedPacks() {
        District district = shuttleDistrict();
        Cubicle two = stock(district, 0, 0, 1, "plum", 2);
        Cubicle three = stock(district, 0, 1, 1, "plum", 3);
        Cubicle four = stock(district, 0, 0, 2, "plum", 4);
        stock(district, 0, 1, 2, "pear", 1);
        List<Cubicle> upTo5 = Arrays.asList(two, three);
        List<Cubicle> exactly6 = Arrays.asList(two, four);
        // Worked sums: for 5 packs the plain routines pick 2 + 3 = 5. For 6 packs the Filled
        // routines pick 2 + 4 = 6. The pear pallet is never a candidate.
        assertSelects(district, 5, Categories::moveOutCubes, upTo5);
        assertSelects(district, 5, Categories::moveOutCubes2, upTo5);
        assertSelects(district, 6, Categories::moveOutCubesFilled, exactly6);
        assertSelects(district, 6, Categories::moveOutCubesFilled2, exactly6);
        // Capacity 5, weights 2, 3 and 4, values 3, 4 and 5. Items 1 and 2 fill weight 5 for value
        // 7, beating item 3 alone at value 5; the indices print 1-based.
        assertEquals("1 2 ", Categories.zeroOnePack(5, 3, new int[] {2, 3, 4}, new double[] {3, 4, 5}));
    }

    private void assertSelects(District district, int packs, BiFunction<List<Cubicle>, CommonParams, List<Cubicle>> selection,
            List<Cubicle> expected) {
        CommonParams params = outbound(district, "plum");
        params.set(Cargo.PACKAGE_NUMBER, packs);
        // Fills getSameCubicles with the plum cubicles of the district.
        params.initBeforeEverySearch();
        // The candidate list and the brackets are copied first, so that what the selection does to
        // them can be checked.
        List<Cubicle> candidates = new ArrayList<>(params.getSameCubicles());
        List<Bracket> brackets = new ArrayList<>();
        candidates.forEach(cube -> brackets.add(cube.getMyBracket()));
        assertEquals(new HashSet<>(expected), new HashSet<>(selection.apply(candidates, params)));
        // The selection routines lock nothing and move no bracket: every candidate is still full
        // and holds its own bracket.
        for (int i = 0; i < candidates.size(); i++) {
            assertEquals(StockStatus.full, candidates.get(i).getStatus());
            assertSame(brackets.get(i), candidates.get(i).getMyBracket());
        }
    }
}
