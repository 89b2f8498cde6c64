/*
 * Builds a grid of a district's cubicles indexed by x, y and floor, and separately holds up to six
 * cubicles per instance by slot. calCubicles first scans every cubicle of every alley for the
 * bounding box. It then sizes the shared static list to that box and puts each cubicle at its
 * flattened offset position, so each call replaces the previous district's grid.
 */
package com.briverex.storalgorithm.utils;

import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchCubicle {
    /**
     * Slots 0 to 5 only; setCubicle and getCubicle throw ArrayIndexOutOfBoundsException for any
     * other index, and an unset slot reads as null.
     */
    private Cubicle[] myCube = new Cubicle[6];
    public void setCubicle(int loc, Cubicle cube){
        myCube[loc] = cube;
    }
    public Cubicle getCubicle(int loc){
        return myCube[loc];
    }

    /**
     * Static, so every instance sees one grid, and calCubicles clears it first so that no cell
     * from an earlier district survives.
     */
    private static final List<Cubicle> cubicles = new ArrayList<>();
    /**
     * Flattens with x fastest, then y, then floor: with length 4 and width 3, x 1, y 2 and floor 1
     * give 1*12 + 2*4 + 1 = 21.
     */
    private static int mapValue(int x, int y, int floor, int length, int width) {
        return floor * length * width + y * length + x;
    }

    public static void calCubicles(District district){
        cubicles.clear();
        // bounds as {minX, maxX, minY, maxY, minFloor, maxFloor}
        int[] bounds = {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE};
        List<Cubicle> tmp = new ArrayList<>();
        district.getAlleys().stream().forEach(alley -> alley.getMyCubicle().stream().forEach(cube -> {
            if (cube.getX() > bounds[1])
                bounds[1] = cube.getX();
            if (cube.getX() < bounds[0])
                bounds[0] = cube.getX();
            if (cube.getY() > bounds[3])
                bounds[3] = cube.getY();
            if (cube.getY() < bounds[2])
                bounds[2] = cube.getY();
            if (cube.getFloor() > bounds[5])
                bounds[5] = cube.getFloor();
            if (cube.getFloor() < bounds[4])
                bounds[4] = cube.getFloor();
            tmp.add(cube);
        }));
        // Cells per axis, so a district whose x runs 0..3 gets length 4; positions are offset by
        // the minimums.
        int length = bounds[1] - bounds[0] + 1;
        int width = bounds[3] - bounds[2] + 1;
        int height = bounds[5] - bounds[4] + 1;
        // Pre-filling with null lets set place cubes in any order; cells with no cubicle stay
        // null, and a later cube at the same x, y and floor replaces an earlier one.
        cubicles.addAll(Collections.nCopies(length * width * height, null));
        tmp.stream().forEach(cube -> {
            cubicles.set(mapValue(cube.getX() - bounds[0], cube.getY() - bounds[2], cube.getFloor() - bounds[4], length, width), cube);
        });

    }
}
