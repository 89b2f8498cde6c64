/*
 * Holds process-wide shelving settings and static numeric helpers. Per-shelf bearing limits and
 * per-group empty counts live in static maps that fall back to MaxBearing and MinEmptyNumber for
 * keys never set. The Gaussian helpers evaluate a zero-mean normal density either from a full
 * covariance matrix, via det and the in-place inverse mrinv, or from a diagonal one kept as an
 * array, via diagDet and diagMrinv. main is standalone and prints a number spiral.
 */
package com.briverex.storalgorithm.utils;

import com.briverex.storalgorithm.element.base.Policy;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageConst {
    private static final Logger LOG = LoggerFactory.getLogger(StorageConst.class);
    /**
     * Threshold below which CubicleSaver.getValue caches -1 instead of the cubicle's recommended
     * value.
     */
    public static double minimumRecommendedValue = 1e-20;
    /**
     * 非法数，属性定义、属性编号获取不到时的返回值
     */
    public static final int ILLEGALVALUE = -1;
    /**
     * 构造函数type定义不合法
     */
    public static final int ILLEGALVALUE2 = Integer.MAX_VALUE;
    /**
     * 构造函数type定义不合法
     */
    public static final int ILLEGALVALUE3 = Integer.MIN_VALUE;
    /**
     * 连续属性的的判定相似度时，最多比较的步数
     */
    public static final int MAXSTEPS = 10;

    private StorageConst() {}

    /**
     * 判断是否能作为上架用空位的最小宽度
     */
    public static int MinEmptyNumber = 3;
    /**
     * 一个托盘最大支持的重量
     */
    public static int MaxBearing = 100000000;
    public static int MaxMixNumber = 2;
    /**
     * 上架默认选择的最小层数
     */
    public static int DefaultMinFloorNumber = 2;
    /**
     * 断订时上架使用的会被配出去的货物层数(预留)
     */
    public static int DefaultBufferNumber = 1;
    /**
     * 各货架的最大承重
     */
    private static Map<String, Integer> shelfBearing = new HashMap<>();
    /**
     * 各分组最小所需的空位数
     */
    private static Map<String, Integer> emptyNumbers = new HashMap<>();

    /**
     * Returns the stored bearing, or MaxBearing when the shelf has no entry.
     */
    public static int getBearing(String shelfId) {
        Integer ret = shelfBearing.get(shelfId);
        return ret == null ? MaxBearing : ret;
    }

    /**
     * Replaces any earlier value for the shelf, and since the map is static the value holds for
     * every later caller.
     */
    public static void setBearing(String shelfId, int bearing) {
        shelfBearing.put(shelfId, bearing);
    }

    public static int getEmptyNumber(String groupName) {
        Integer ret = emptyNumbers.get(groupName);
        return ret == null ? MinEmptyNumber : ret;
    }

    public static void setEmptyNumber(String groupName, int number) {
        emptyNumbers.put(groupName, number);
    }

    private static final double MINANGLE = 0.13962634015954636;
    /**
     * 认为上架时的最大空位
     */
    public static int MaxEmptyCubeNumber = 5;

    /**
     * Outer product of the vector with itself, entry [col][row] = v[col]*v[row]; {2, 3} gives {{4,
     * 6}, {6, 9}}.
     */
    public static double[][] covMatrix(double[] covVector) {
        double[][] ret = new double[covVector.length][];
        for (int col = 0; col < covVector.length; col++) {
            ret[col] = new double[covVector.length];
            for (int row = 0; row < covVector.length; row++) {
                ret[col][row] = covVector[col] * covVector[row];
            }
        }
        return ret;
    }

    /**
     * Keeps just the diagonal of that product: {2, 3} gives {4, 9}.
     */
    public static double[] covDiagMatrix(double[] covVector) {
        double[] ret = new double[covVector.length];
        for (int col = 0; col < covVector.length; col++) {
            ret[col] = Math.pow(covVector[col], 2);
        }
        return ret;
    }

    /**
     * The double loop forms the quadratic form x·inv·x, which is halved and negated before exp;
     * with one dimension, inv {{1}}, det 1 and x {0} the result is 1/sqrt(2π), about 0.3989.
     */
    public static double normDistribution(double[][] inv, double det, double[] x) {
        double coefficient = 1 / Math.sqrt(Math.pow(2 * Math.PI, x.length) * det);
        double exp = 0;
        for (int col = 0; col < x.length; col++) {
            double temp = 0;
            for (int row = 0; row < x.length; row++) {
                temp += inv[col][row] * x[row];
            }
            exp += temp * x[col];
        }
        exp *= -0.5;
        return coefficient * Math.exp(exp);
    }

    public static double normDistribution(double[][] cov, double[] x) {
        double det = det(cov);
        // mrinv overwrites its argument, so rows are copied to leave the caller's cov intact; det
        // reads cov before any inversion.
        double[][] inv = new double[cov.length][];
        for (int i = 0; i < inv.length; i++) {
            inv[i] = new double[cov[i].length];
            System.arraycopy(cov[i], 0, inv[i], 0, inv[i].length);
        }
        mrinv(inv);
        return normDistribution(inv, det, x);
    }

    /**
     * With a diagonal covariance the quadratic form reduces to the sum of x[i]^2 * inv[i], where
     * inv holds reciprocal variances.
     */
    public static double indepNormDistribution(double[] inv, double det, double[] x) {
        double coefficient = 1 / Math.sqrt(Math.pow(2 * Math.PI, x.length) * det);
        double exp = 0;
        for (int col = 0; col < x.length; col++) {
            exp += Math.pow(x[col], 2) * inv[col];
        }
        exp *= -0.5;
        return coefficient * Math.exp(exp);
    }

    public static double indepNormDistribution(double[] cov, double[] x) {
        double det = diagDet(cov);
        double[] inv = diagMrinv(cov);
        return indepNormDistribution(inv, det, x);
    }

    /**
     * A zero entry yields Infinity under double division rather than an exception.
     */
    public static double[] diagMrinv(double[] matrix) {
        double[] ret = new double[matrix.length];
        for (int col = 0; col < matrix.length; col++) {
            ret[col] = 1 / matrix[col];
        }
        return ret;
    }

    public static double diagDet(double[] matrix) {
        double ret = 1;
        for (int col = 0; col < matrix.length; col++) {
            ret *= matrix[col];
        }
        return ret;
    }

    /**
     * At level equal to Policy.MAXLEVEL the tangent is 0 and the result is exactly 0.1.
     */
    public static double calculateWeightedDelta(double delta, int level, double x) {
        return 0.1 + x * Math.tan((Policy.MAXLEVEL - level) * MINANGLE);
    }

    /**
     * Inverts the square matrix in place by Gauss-Jordan elimination with full pivoting, keeping
     * the partial result in b and the column swaps in p.
     */
    public static void mrinv(double[][] matrix) {
        int i, j, k;
        int n = matrix.length;
        int[] p = new int[n];
        double[][] b = new double[n][n];
        for (i = 0; i < n; i++) {
            p[i] = i;
            b[i][i] = 1;
        }
        double temp;
        int row, col;
        // The pivot is the largest absolute value in rows and columns k..n-1, so each division
        // uses the largest available divisor.
        for (k = 0; k < n; k++) {
            row = i;
            col = i;
            double max = 0;
            for (i = k; i < n; i++) {
                for (j = k; j < n; j++) {
                    temp = Math.abs(matrix[i][j]);
                    if (max < temp) {
                        max = temp;
                        row = i;
                        col = j;
                    }
                }
            }
            // The row swap is applied to both matrix and b and needs no undoing; the column swap is
            // applied to matrix only and is recorded in p, so the rows of b are put in order at
            // the end.
            if (row != k) {
                for (j = 0; j < n; j++) {
                    temp = matrix[row][j];
                    matrix[row][j] = matrix[k][j];
                    matrix[k][j] = temp;
                    temp = b[row][j];
                    b[row][j] = b[k][j];
                    b[k][j] = temp;
                }
            }
            if (col != k) {
                for (i = 0; i < n; i++) {
                    temp = matrix[i][col];
                    matrix[i][col] = matrix[i][k];
                    matrix[i][k] = temp;
                }
                i = p[col];
                p[col] = p[k];
                p[k] = i;
            }
            // Row k is scaled only from column k+1, so matrix[k][k] still holds the pivot when b's
            // row k is divided next; it is set to 1 afterwards.
            for (j = k + 1; j < n; j++) {
                matrix[k][j] /= matrix[k][k];
            }
            for (j = 0; j < n; j++) {
                b[k][j] /= matrix[k][k];
            }
            matrix[k][k] = 1;
            for (j = k + 1; j < n; j++) {
                for (i = 0; i < k; i++) {
                    matrix[i][j] -= matrix[i][k] * matrix[k][j];
                }
                for (i = k + 1; i < n; i++) {
                    matrix[i][j] -= matrix[i][k] * matrix[k][j];
                }
            }
            // b is updated across all n columns because it accumulates the dense inverse, while
            // matrix needs only columns past k.
            for (j = 0; j < n; j++) {
                for (i = 0; i < k; i++) {
                    b[i][j] -= matrix[i][k] * b[k][j];
                }
                for (i = k + 1; i < n; i++) {
                    b[i][j] -= matrix[i][k] * b[k][j];
                }
            }
            // Column k is zeroed only above the diagonal; entries below are never read again, as
            // later searches, swaps and updates use columns from k+1 on.
            for (i = 0; i < k; i++) {
                matrix[i][k] = 0;
            }
            matrix[k][k] = 1;
        }
        // Writes b back through p to undo the column swaps.
        for (j = 0; j < n; j++)
            for (i = 0; i < n; i++)
                matrix[p[i]][j] = b[i][j];
    }

    /**
     * row and column are 1-based; the kept entries are gathered row by row into temp, then
     * refilled in the same order.
     */
    private static double[][] minor(double[][] matrix, int row, int column) {
        double[][] ans = new double[matrix.length - 1][matrix.length - 1];
        double[] temp = new double[(matrix.length - 1) * (matrix.length - 1)];
        int k = 0;
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                if (i != row - 1 && j != column - 1)
                    temp[k++] = matrix[i][j];
            }
        }

        k = 0;
        for (int i = 0; i < ans.length; i++) {
            for (int j = 0; j < ans[i].length; j++) {
                ans[i][j] = temp[k++];
            }
        }
        return ans;
    }

    /**
     * Cofactor expansion down the first column with alternating signs: {{a, b}, {c, d}} gives a*d
     * - c*b. Work grows factorially with size.
     */
    public static double det(double[][] matrix) {

        if (matrix.length == 1)
            return matrix[0][0];

        double ret = 0;
        for (int i = 0; i < matrix.length; i++)
            ret += matrix[i][0] * Math.pow(-1, i) * det(minor(matrix, i + 1, 1));

        return ret;
    }

    /**
     * Fills 1..n*n from the top-right cell, going down, then left, up and right, turning when the
     * next cell is off the grid or filled. Indices are 1-based in a 101x101 array, so n is at most
     * 100.
     */
    public static void main(String[] args) {
        int n = 15;
        int[][] x = new int[101][101];
        int row = 1, col = n;
        int direction = 1;
        for (int i = 1; i <= n * n; i++) {
            x[row][col] = i;

            // Without this break the turn loop would find no empty neighbour after the last cell
            // and spin forever.
            if (i == n * n)
                break;

            boolean loc = false;

            while (!loc) {
                if (direction % 4 == 1) {
                    if (row + 1 <= n && x[row + 1][col] == 0) {
                        row++;
                        loc = true;
                    }
                } else if (direction % 4 == 2) {
                    if (col - 1 >= 1 && x[row][col - 1] == 0) {
                        col--;
                        loc = true;
                    }
                } else if (direction % 4 == 3) {
                    if (row - 1 >= 1 && x[row - 1][col] == 0) {
                        row--;
                        loc = true;
                    }
                } else {
                    if (col + 1 <= n && x[row][col + 1] == 0) {
                        col++;
                        loc = true;
                    }
                }

                if (!loc) {
                    direction++;
                }
            }
        }

        for (int i = 1; i <= n; i++) {
            String line = "";
            for (int j = 1; j <= n; j++)
                line += x[i][j] + "\t";
            System.out.println(line);
        }
    }
}
