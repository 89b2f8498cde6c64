/*
 * Tests the scoring numbers. These are the output of MainStorageAlgorithm.main, the normal
 * densities and the matrix helpers of StorageConst, and how a cubicle's labels, its own followed
 * by its alley's, combine into a recommended value. Another test checks that changing a policy's
 * mode, top level or expectation in one district changes scores only there. printed captures
 * System.out so that output can be compared as text.
 */
package com.briverex.storalgorithm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briverex.storalgorithm.element.base.AlgorithomMode;
import com.briverex.storalgorithm.element.base.Label;
import com.briverex.storalgorithm.element.base.Policy;
import com.briverex.storalgorithm.element.base.PolicyFactory;
import com.briverex.storalgorithm.element.store.Cubicle;
import com.briverex.storalgorithm.element.store.District;
import com.briverex.storalgorithm.utils.CommonParams;
import com.briverex.storalgorithm.utils.StorageConst;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ScoringTest extends Fixture {

    @Test
    void mainPrintsHowTheLevelWeighsADeviation() {
        // Exact values, one per line, compared after printed has normalised the line breaks.
        assertEquals("2.3737740179999145\n2.8019901144600787\n", printed(() -> MainStorageAlgorithm.main(new String[0])));
    }

    @Test
    void densitiesAndMatricesFollowTheFormulas() {
        // Two independent standard normals at their mean give 1 / (2π).
        assertEquals(1 / (2 * Math.PI), StorageConst.indepNormDistribution(new double[] {1, 1}, new double[] {0, 0}), 1e-15);
        double[] x = {0.3, -0.4};
        assertEquals(StorageConst.indepNormDistribution(new double[] {1, 4}, x),
                StorageConst.normDistribution(new double[][] {{1, 0}, {0, 4}}, x), 1e-15);
        // The diagonal holds the squares, {1, 2} → {1, 4}. covMatrix is the outer product, giving
        // [[1, 2], [2, 4]].
        assertArrayEquals(new double[] {1, 4}, StorageConst.covDiagMatrix(new double[] {1, 2}));
        assertArrayEquals(new double[][] {{1, 2}, {2, 4}}, StorageConst.covMatrix(new double[] {1, 2}));
        double[][] matrix = {{1, 2, 3}, {0, 1, 4}, {5, 6, 0}};
        assertEquals(1, StorageConst.det(matrix), 1e-12);
        // mrinv overwrites the matrix with its inverse.
        StorageConst.mrinv(matrix);
        double[][] inverse = {{-24, 18, 5}, {20, -15, -4}, {-5, 4, 1}};
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(inverse[i], matrix[i], 1e-9);
        }
        double[][] permutation = {{0, 1, 0}, {0, 0, 1}, {1, 0, 0}};
        // The permutation has zeros on its diagonal; its inverse is its transpose.
        StorageConst.mrinv(permutation);
        assertArrayEquals(new double[][] {{0, 0, 1}, {1, 0, 0}, {0, 1, 0}}, permutation);
    }

    @Test
    void aCubicleIsScoredByItsOwnAndItsAlleysLabels() {
        District district = shuttleDistrict();
        CommonParams params = inbound(district, bracket("plum", 5, 10));
        // The search values are filled before populateLabels is called directly.
        params.initBeforeEverySearch();
        Cubicle cube = district.getCubicle(2, 0, 1);
        List<Label<?, ?>> labels = MainStorageAlgorithm.populateLabels(cube, params);
        List<String> tags = labels.stream().map(Label::tag).collect(Collectors.toList());
        assertTrue(tags.contains(PolicyFactory.shuttle_internal_first.tag()));
        assertFalse(tags.contains(PolicyFactory.internal_first.tag()), "a stacker policy");
        assertFalse(tags.contains(PolicyFactory.left_cargo.tag()), "IGNORE by default");
        List<String> alleyTags = MainStorageAlgorithm.populateLabels(cube.getMyAlley(), params).stream()
                .map(Label::tag).collect(Collectors.toList());
        // The alley's labels come last, in the same order as they are produced for the alley
        // alone.
        assertEquals(alleyTags, tags.subList(tags.size() - alleyTags.size(), tags.size()));

        Label<?, ?>[] array = labels.toArray(new Label[0]);
        double[] weighted = labels.stream().mapToDouble(label -> StorageConst.calculateWeightedDelta(label.policy().delta(),
                label.policy().getLevel(), label.getX())).toArray();
        double det = StorageConst.diagDet(StorageConst.covDiagMatrix(weighted));
        double[] cov = MainStorageAlgorithm.getRecommendedCov(array);
        assertEquals(labels.size(), cov.length);
        double value = MainStorageAlgorithm.getRecommendedValue(array);
        assertTrue(value > StorageConst.minimumRecommendedValue);
        // The two routes to a value, from the labels alone or from a given determinant and inverse
        // covariance, agree within a relative 1e-12.
        assertEquals(value, MainStorageAlgorithm.getRecommendedValue(det, StorageConst.diagMrinv(cov), array), value * 1e-12);
    }

    @Test
    void policySettingsChangeOnlyTheirDistrict() {
        District changed = shuttleDistrict();
        District other = shuttleDistrict();
        CommonParams params = fixedOnFloor2(changed);
        CommonParams otherParams = fixedOnFloor2(other);
        Cubicle outside = changed.getCubicle(2, 0, 1);
        Cubicle inside = changed.getCubicle(2, 0, 2);
        double otherScore = score(other.getCubicle(2, 0, 1), otherParams);
        // In UNIFORM mode, a cubicle off the fixed floor scores below the minimum, which excludes
        // it.
        assertTrue(otherScore < StorageConst.minimumRecommendedValue, "UNIFORM excludes");

        Policy<?, ?> fixFloors = PolicyFactory.shuttle_fix_floors.policy(changed);
        fixFloors.setMode(AlgorithomMode.SUGGEST);
        double suggested = score(outside, params);
        // In SUGGEST mode, the same cubicle scores above the minimum but still below one on floor
        // 2.
        assertTrue(suggested > StorageConst.minimumRecommendedValue && suggested < score(inside, params), "SUGGEST penalises");
        fixFloors.setTopLevel(9);
        // The top level changes the penalty off the fixed floor, and the expectation changes the
        // score on it.
        assertNotEquals(suggested, score(outside, params));
        double insideScore = score(inside, params);
        fixFloors.setExpecting(1.0);
        assertNotEquals(insideScore, score(inside, params));
        fixFloors.setMode(AlgorithomMode.IGNORE);
        assertEquals(score(inside, params), score(outside, params), "IGNORE takes the policy out");

        // The other district keeps its score and its UNIFORM mode: policy settings apply per
        // district.
        assertEquals(otherScore, score(other.getCubicle(2, 0, 1), otherParams));
        assertEquals(AlgorithomMode.UNIFORM, PolicyFactory.shuttle_fix_floors.policy(other).getMode());
    }

    private static CommonParams fixedOnFloor2(District district) {
        CommonParams params = inbound(district, bracket("plum", 5, 10));
        params.addFixedFloor(2);
        params.initBeforeEverySearch();
        return params;
    }

    private static double score(Cubicle cube, CommonParams params) {
        return MainStorageAlgorithm.getRecommendedValue(MainStorageAlgorithm.populateLabels(cube, params).toArray(new Label[0]));
    }

    /**
     * Swaps System.out for a buffer and restores it in finally, even if main throws. Platform line
     * separators become "\n" so that expected strings hold on any system.
     */
    static String printed(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString().replace(System.lineSeparator(), "\n");
    }
}
