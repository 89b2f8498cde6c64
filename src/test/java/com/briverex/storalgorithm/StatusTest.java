/*
 * Tests MainStorageAlgorithm's cubicle status changes on districts built by Fixture helpers. One
 * test recommends a cube for an inbound bracket, then marks it full and then clear. The other
 * closes, cleans and resets the whole warehouse and checks the empty-cube counts.
 */
package com.briverex.storalgorithm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.exception.StatusException;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StatusTest extends Fixture {

    @Test
    void fullAndClearSetTheirStatus() {
        District district = stackerDistrict(2);
        Cubicle cube = MainStorageAlgorithm.getMultipleRecommendedCube(inbound(district, bracket("plum", 5, 10)), 1).get(0);
        // A freshly recommended cube starts as locked_in, before any full or clear call.
        assertEquals(StockStatus.locked_in, cube.getStatus());
        MainStorageAlgorithm.fullCubicle(cube);
        assertEquals(StockStatus.full, cube.getStatus());
        MainStorageAlgorithm.clearCubicle(cube);
        assertEquals(StockStatus.empty, cube.getStatus());
        // Marking a different cubicle full is expected to raise StatusException.
        assertThrows(StatusException.class, () -> MainStorageAlgorithm.fullCubicle(district.getCubicle(3, 3, 2)));
    }

    @Test
    void closeCleanAndResetTheWarehouse() {
        District district = shuttleDistrict();
        Cubicle kept = stock(district, 0, 0, 1, "plum", 5);
        Cubicle taken = stock(district, 1, 0, 1, "plum", 5);
        Bracket bracket = kept.getMyBracket();
        MainStorageAlgorithm.closeWarhouse();
        // After closing, the counts sum to zero, so no cubicle is reported as empty.
        assertEquals(0, Arrays.stream(MainStorageAlgorithm.countEmptyCubes(district)).sum());
        MainStorageAlgorithm.cleanWarhouse();
        assertArrayEquals(new int[] {10, 10}, MainStorageAlgorithm.countEmptyCubes(district));
        // Only taken is moved to locked_out before the reset, so the reset treats the two stocked
        // cubes differently.
        taken.setStatus(StockStatus.locked_out);
        MainStorageAlgorithm.resetWarhouse();
        assertEquals(StockStatus.full, kept.getStatus());
        assertSame(bracket, kept.getMyBracket());
        assertEquals(StockStatus.empty, taken.getStatus());
        assertNull(taken.getMyBracket());
        // Only kept stays full after the reset, so the first count drops from 10 to 9.
        assertArrayEquals(new int[] {9, 10}, MainStorageAlgorithm.countEmptyCubes(district));
    }
}
