/*
 * Tests relocation through moveBracket, which returns source and target cubicles in pairs. The
 * source becomes locked_out and the target locked_in with the same bracket object. When no target
 * is found, the result is null and the source is left as it was. Each test uses a fresh Fixture
 * district with plum stocked directly.
 */
package com.briverex.storalgorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.briverex.storalgorithm.element.base.StockStatus;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class RelocationTest extends Fixture {

    @Test
    void shuttleMoveStaysOnTheSourceFloor() {
        District district = shuttleDistrict();
        Cubicle source = stock(district, 0, 0, 2, "plum", 5);
        Bracket bracket = source.getMyBracket();
        // The list holds the source first and the target second.
        List<Cubicle> move = MainStorageAlgorithm.moveBracket(outbound(district, "plum"));
        assertSame(source, move.get(0));
        assertEquals(StockStatus.locked_out, source.getStatus());
        Cubicle target = move.get(1);
        assertEquals(StockStatus.locked_in, target.getStatus());
        assertEquals(2, target.getFloor());
        // The bracket object itself moves, and its location now points at the target.
        assertSame(bracket, target.getMyBracket());
        assertSame(target, bracket.getLocation());
    }

    @Test
    void stackerMovesOneOrSeveralBrackets() {
        District district = stackerDistrict(2);
        // The two pallets lie in rows 0 and 2, which belong to different groups and stackers.
        stock(district, 0, 0, 1, "plum", 5);
        stock(district, 0, 2, 1, "plum", 5);
        List<Cubicle> moves = MainStorageAlgorithm.moveBracket(outbound(district, "plum"), 2);
        // Two moves give four entries: each even index is a source, and the next index is its
        // target.
        assertEquals(4, moves.size());
        for (int i = 0; i < 4; i += 2) {
            assertEquals(StockStatus.locked_out, moves.get(i).getStatus());
            assertEquals(StockStatus.locked_in, moves.get(i + 1).getStatus());
            assertSame(moves.get(i).getMyBracket(), moves.get(i + 1).getMyBracket());
        }
    }

    @Test
    void noTargetGivesTheBracketBack() {
        District district = shuttleDistrict();
        Cubicle source = stock(district, 0, 0, 1, "plum", 5);
        Bracket bracket = source.getMyBracket();
        // Every other floor 1 cubicle is forbidden, so a shuttle on floor 1 has nowhere to go.
        Arrays.stream(district.getCubicles()).filter(cube -> cube != source && cube.getFloor() == 1)
                .forEach(cube -> cube.setStatus(StockStatus.forbiden));
        assertNull(MainStorageAlgorithm.moveBracket(outbound(district, "plum")));
        // The failed move leaves the source full with its own bracket.
        assertEquals(StockStatus.full, source.getStatus());
        assertSame(bracket, source.getMyBracket());
    }
}
