package com.briverex.storalgorithm;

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
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;

/**
 * Builds small districts in Warehouse.INST and removes them after each test. Every district gets a
 * new id, so the per-district policies and the shelf bearings of one test do not reach another.
 */
public abstract class Fixture {

    /**
     * The counter is static and only grows, so ids such as SD1 and HD2 never repeat within a run,
     * even across test classes.
     */
    private static int count = 0;

    protected final List<District> districts = new ArrayList<>();

    /**
     * Without this removal Warehouse.INST keeps every district of earlier tests. Warehouse-wide
     * lookups such as Categories would then see them.
     */
    @AfterEach
    void removeDistricts() {
        districts.forEach(Warehouse.INST::removeDistrict);
    }

    /**
     * A stacker district: one group and stacker per pair of rows y, two floors, alleys of four
     * cubicles along x with the entry at x = 0, and one shelf per row ("id-shelfY").
     */
    protected District stackerDistrict(int groups) {
        // The counter is incremented before use, so the first id is SD1.
        District district = new District("SD" + (++count));
        for (int g = 0; g < groups; g++) {
            Group group = new Group(district.getId() + "-G" + g);
            group.setStacker(new Stacker(district.getId() + "-S" + g));
            district.addGroup(group);
            // Rows 2g and 2g + 1 belong to group g, the same split the example uses.
            for (int y = 2 * g; y < 2 * g + 2; y++) {
                for (int z = 1; z <= 2; z++) {
                    alley(district, y, z, 4, false).addGroup(group);
                }
            }
        }
        return register(district);
    }

    /**
     * A shuttle district: one shuttle on each of two floors, two rows, alleys of five cubicles along
     * x with entries at both ends.
     */
    protected District shuttleDistrict() {
        District district = new District("HD" + (++count));
        for (int z = 1; z <= 2; z++) {
            // Shuttle ids end in their floor, C1 and C2, and the cars are added in floor order.
            Shuttle shuttle = new Shuttle(district.getId() + "-C" + z);
            shuttle.setZ(z);
            district.addCar(shuttle);
        }
        for (int y = 0; y < 2; y++) {
            for (int z = 1; z <= 2; z++) {
                alley(district, y, z, 5, true);
            }
        }
        return register(district);
    }

    private Alley alley(District district, int y, int z, int length, boolean bothEnds) {
        // The alley id joins y and z directly, so row 0 floor 1 gives "-A01".
        Alley alley = new Alley(district.getId() + "-A" + y + z, district);
        for (int x = 0; x < length; x++) {
            // x = 0 is always an entry. The last cubicle is a right entry only when bothEnds is
            // set.
            CubicleEntry entry = x == 0 ? CubicleEntry.left
                    : (bothEnds && x == length - 1 ? CubicleEntry.right : CubicleEntry.no);
            new Cubicle(district.getId() + "-" + x + y + z, alley, entry, x, y, z);
        }
        alley.setShelfId(district.getId() + "-shelf" + y);
        return alley;
    }

    /**
     * Every district is both registered and remembered here, so removeDistricts takes out exactly
     * what a test built.
     */
    private District register(District district) {
        Warehouse.INST.addDistrict(district);
        districts.add(district);
        return district;
    }

    protected static Bracket bracket(String name, int packs, int weight) {
        Cargo cargo = new Cargo();
        cargo.set(Cargo.CARGO_NAME, name);
        cargo.set(Cargo.PACKAGE_NUMBER, packs);
        cargo.set(Cargo.CARGO_QUALITY, weight);
        Bracket bracket = new Bracket();
        bracket.addCargosInBracket(cargo);
        return bracket;
    }

    /** Puts a pallet of the goods into the cubicle, which becomes full. */
    protected static Cubicle stock(District district, int x, int y, int z, String name, int packs) {
        Cubicle cube = district.getCubicle(x, y, z);
        // Any bracket already in the cubicle is replaced, and the weight is always 10.
        cube.setBracket(bracket(name, packs, 10));
        return cube;
    }

    protected static CommonParams inbound(District district, Bracket bracket) {
        CommonParams params = new CommonParams(Behavior.moveIn);
        params.setMyDistrict(district);
        // The filter keeps only Stacker cars, so for a shuttle district this list is empty.
        params.setStackers(stackers(district));
        params.setNewBracket(bracket);
        return params;
    }

    protected static CommonParams outbound(District district, String name) {
        CommonParams params = new CommonParams(Behavior.moveOut);
        params.setMyDistrict(district);
        params.setStackers(stackers(district));
        params.set(Cargo.CARGO_NAME, name);
        return params;
    }

    protected static List<Stacker> stackers(District district) {
        return district.getCars().stream().filter(car -> car instanceof Stacker)
                .map(car -> (Stacker) car).collect(Collectors.toList());
    }
}
