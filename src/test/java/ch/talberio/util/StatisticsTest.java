/*
 * Checks the Statistics helpers against small hand-computed cases: the descriptive figures,
 * histograms and their text form, random numbers, local extrema, smoothing with a Gaussian mask,
 * and Student's t-test. Histograms and their text rendering are also checked through the class's
 * command-line filter. That filter is run by Mains.java with a string as standard input, and the
 * test reads back the exit code, standard output and standard error. The random tests share one
 * generator from Statistics.random(), so reseeding it makes the following calls repeat their
 * values.
 */
package ch.talberio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatisticsTest {

    /**
     * Tolerance for floating-point comparisons where rounding can differ in the last bits.
     */
    private static final double E = 1e-9;

    /**
     * JUnit makes a fresh directory for each test, and filter passes it to Mains.java.
     */
    @TempDir
    File dir;

    @Test
    void descriptiveFiguresHaveKnownValues() {
        double[] x = {3, 1, 2};
        // y is exactly 2x, so covariance is twice the variance, correlation is 1 and the slope is
        // 2.
        double[] y = {6, 2, 4};
        assertEquals(6.0, Statistics.sum(x));
        assertEquals(1.0, Statistics.min(x));
        assertEquals(3.0, Statistics.max(x));
        assertEquals(2.0, Statistics.mean(x));
        // The squared deviations from the mean 2 add up to 1+1+0=2, and dividing by n-1=2 gives 1,
        // so this is the sample variance.
        assertEquals(1.0, Statistics.variance(x), E);
        assertEquals(1.0, Statistics.standardDeviation(x), E);
        assertEquals(2.0, Statistics.covariance(x, y), E);
        assertEquals(1.0, Statistics.correlationCoefficient(x, y), E);
        assertEquals(2.0, Statistics.slope(x, y), E);
        assertEquals(2.0, Statistics.median(x));
        // x was given unsorted, so one of the calls above must sort it in place.
        assertArrayEquals(new double[] {1, 2, 3}, x);
        // With one value the n-1 divisor is zero, so the result is NaN instead of 0.
        assertTrue(Double.isNaN(Statistics.variance(new double[] {5})));

        int[] i = {4, 1, 3, 2};
        assertEquals(10, Statistics.sum(i));
        assertEquals(1, Statistics.min(i));
        assertEquals(4, Statistics.max(i));
        // The int mean truncates: 10/4 = 2.5 gives 2.
        assertEquals(2, Statistics.mean(i));
        // For an even count the int median is the upper middle element: sorted {1,2,3,4} gives 3.
        assertEquals(3, Statistics.median(i));
        assertArrayEquals(new int[] {1, 2, 3, 4}, Statistics.sort(new int[] {4, 1, 3, 2}));
        assertArrayEquals(new double[] {-1, 0.5}, Statistics.sort(new double[] {0.5, -1}));
        assertArrayEquals(new double[] {1, -2}, Statistics.i2d(new int[] {1, -2}));
        assertArrayEquals(new int[] {1, -2}, Statistics.d2i(new int[] {1, -2}));
    }

    @Test
    void histogramsHaveLabelsAndCounts() {
        // Each row is {label, count}. Values 0, 1 and 2 fall in the bin labelled 0, and 9, the
        // upper bound, counts in the last bin labelled 7.
        assertArrayEquals(new int[][] {{0, 3}, {4, 0}, {7, 1}}, Statistics.histogram(new int[] {0, 1, 2, 9}, 0, 9, 3));
        // Values outside [0, 9] (-1 and 10) are dropped and not clamped into the end bins.
        assertArrayEquals(new int[][] {{0, 1}, {4, 1}, {7, 0}}, Statistics.histogram(new int[] {-1, 0, 5, 10}, 0, 9, 3));
        // Without a range there is one bin per integer from min to max, and the empty bin for 4 is
        // kept.
        assertArrayEquals(new int[][] {{2, 1}, {3, 2}, {4, 0}, {5, 1}}, Statistics.histogram(new int[] {2, 3, 3, 5}));
        // The width is 1: 2.0 starts bin 2, 3.0 at the upper bound is counted in bin 2, and -1 is
        // dropped.
        assertArrayEquals(new double[][] {{0, 1}, {1, 1}, {2, 2}},
            Statistics.histogram(new double[] {0.5, 1.5, 2.0, 3.0, -1}, 0.0, 3.0, 3));
        assertArrayEquals(new double[][] {{0, 0}, {1, 0}, {2, 1}}, Statistics.histogram(new double[] {3.0, 3.5}, 0.0, 3.0, 3));
        // With no bin count, the double histogram uses 10 bins.
        assertEquals(10, Statistics.histogram(new double[] {1, 2, 3}).length);
        assertArrayEquals(new double[][] {{0, 1}, {250, 0}, {500, 0}, {750, 1}},
            Statistics.histogram(new double[] {100, 999}, 0.0, 1000.0, 4));
        // Counts are padded to the width of the largest count, and the stars scale so the largest
        // count gets 30: 12 gives 30 and 6 gives 15. All-zero counts print no stars.
        assertEquals("0.0 0 .\n3.0 0 .", Statistics.histogramToString(new int[][] {{0, 0}, {3, 0}}));
        assertEquals("0.0 12 .******************************\n3.0  6 .***************",
            Statistics.histogramToString(new int[][] {{0, 12}, {3, 6}}));
    }

    @Test
    void randomNumbersStayInTheirRanges() {
        // shuffle(n) must be a permutation of 0..n-1, so its sorted form is the identity.
        int[] s = Statistics.shuffle(20);
        int[] sorted = Statistics.sort(s.clone());
        for (int k = 0; k < 20; k++)
            assertEquals(k, sorted[k]);
        // randomInts includes both bounds, while randomDoubles below excludes its upper bound.
        for (int v : Statistics.randomInts(200, -2, 5))
            assertTrue(v >= -2 && v <= 5, "" + v);
        for (double v : Statistics.randomDoubles(200, 1.0, 2.0))
            assertTrue(v >= 1.0 && v < 2.0, "" + v);
        // The standard error of 2000 samples with deviation 0.1 is about 0.002, so 0.05 leaves a
        // wide margin.
        assertEquals(5.0, Statistics.mean(Statistics.randomGaussians(2000, 5.0, 0.1)), 0.05);

        // Reseeding the shared generator must reproduce the same shuffle and Gaussians in the same
        // call order.
        Statistics.random().setSeed(42);
        int[] a = Statistics.shuffle(10);
        double[] g = Statistics.randomGaussians(3);
        Statistics.random().setSeed(42);
        assertArrayEquals(a, Statistics.shuffle(10));
        assertArrayEquals(g, Statistics.randomGaussians(3));
    }

    @Test
    void localExtremaReportPlateauMiddlesAndNeverTheEnds() {
        // A flat run of 1s at indices 1..3 is reported once, by its middle index 2.
        assertArrayEquals(new int[] {2}, Statistics.localMinima(new int[] {3, 1, 1, 1, 4}));
        assertArrayEquals(new int[] {2}, Statistics.localMaxima(new int[] {0, 2, 2, 2, 1}));
        // A plateau touching the start of the array does not count as a minimum.
        assertArrayEquals(new int[] {}, Statistics.localMinima(new int[] {1, 1, 2}));
        assertArrayEquals(new int[] {2}, Statistics.localMaxima(new int[] {9, 1, 5, 1, 9}));
        assertArrayEquals(new int[] {1, 3}, Statistics.localMinima(new int[] {9, 1, 5, 1, 9}));
        assertArrayEquals(new int[] {1}, Statistics.localMinima(new double[] {3, 1, 4}));
        assertArrayEquals(new int[] {}, Statistics.localMaxima(new double[] {3, 1, 4}));
    }

    /**
     * smooth overwrites its input and returns the same array. Where the mask runs past an end,
     * only the weights inside the array are used and renormalised.
     */
    @Test
    void smoothIsACentredRenormalisedConvolution() {
        double[] x = {0, 0, 0, 0, 1, 0, 0, 0, 0};
        double t = 1.0 / 3;
        assertSame(x, Statistics.smooth(x, new double[] {1, 1, 1}));
        // The mask {1,1,1} is normalised to 1/3 each, so the single spike spreads over three
        // cells.
        assertArrayEquals(new double[] {0, 0, 0, t, t, t, 0, 0, 0}, x, E);

        double[] mask = Statistics.gauss(1.0, 2, 2);
        assertEquals(5, mask.length);
        // gauss(1.0, 2, 2) samples the normal density from -2 to 2, and its centre is 1/sqrt(2π).
        assertEquals(1 / Math.sqrt(2 * Math.PI), mask[2], E);
        assertEquals(mask[0], mask[4], E);
        assertTrue(mask[1] > mask[0] && mask[2] > mask[1]);
        double[] z = Statistics.smooth(new double[] {0, 0, 0, 0, 1, 0, 0, 0, 0}, mask);
        double sum = Statistics.sum(mask);
        assertArrayEquals(new double[] {0, 0, mask[0] / sum, mask[1] / sum, mask[2] / sum, mask[1] / sum,
            mask[0] / sum, 0, 0}, z, E);
        assertArrayEquals(new double[] {4, 4, 4, 4}, Statistics.smooth(new double[] {4, 4, 4, 4}, mask), E);
        // At index 0 only two weights fit, so the result is (1+2)/2 = 1.5. The last element gives
        // (2+3)/2 = 2.5.
        assertArrayEquals(new double[] {1.5, 2, 2.5}, Statistics.smooth(new double[] {1, 2, 3}, new double[] {1, 1, 1}), E);
    }

    @Test
    void tTestGivesTailProbabilityTAndDegreesOfFreedom() throws Exception {
        double[] low = {1, 2, 3}, high = {4, 5, 6}, pairs = {3, 5, 7};
        // The result is {p, t, degrees of freedom}. Unpaired: the means are 2 and 5 and each
        // variance is 1, so t = -3/sqrt(1/3+1/3) = -3·sqrt(1.5), with 3+3-2 = 4 degrees of
        // freedom.
        double[] r = Statistics.tTest(low, high, false, false);
        assertEquals(-3.0 * Math.sqrt(1.5), r[1], E);
        assertEquals(4.0, r[2]);
        assertEquals(0.0213, r[0], 5e-5);
        // The last flag halves the two-tailed p, and swapping the samples leaves p unchanged.
        assertEquals(0.0107, Statistics.tTest(low, high, false, true)[0], 5e-5);
        assertEquals(0.0213, Statistics.tTest(high, low, false, false)[0], 5e-5);
        assertEquals(0.0107, Statistics.tTest(high, low, false, true)[0], 5e-5);
        // Paired differences {2,3,4} have mean 3 and deviation 1, so t = 3/(1/sqrt 3) = 3·sqrt 3,
        // with 3-1 = 2 degrees of freedom.
        r = Statistics.tTest(pairs, low, true, true);
        assertEquals(3.0 * Math.sqrt(3), r[1], E);
        assertEquals(2.0, r[2]);
        assertEquals(0.0175, r[0], 5e-5);
        assertEquals(0.0351, Statistics.tTest(pairs, low, true, false)[0], 5e-5);
        assertEquals(0.5 * (1 + 1 / Math.sqrt(3)), Statistics.tDist(1.0, 2), E);
        assertEquals(0.5, Statistics.tDist(0.0, 3), E);
        // tDist is the cumulative distribution. With one degree of freedom it is 0.5 + atan(1)/π =
        // 0.75.
        assertEquals(0.75, Statistics.tDist(1.0, 1), E);
        assertEquals(0.5 + (Math.PI / 6 + Math.sqrt(3) / 4) / Math.PI, Statistics.tDist(1.0, 3), E);
    }

    @Test
    void tTestRefusesShortOrUnequalArrays() {
        double[] two = {1, 2};
        double[] three = {1, 2, 4};
        // Cases that must throw: a sample of one value, a null sample, paired samples of unequal
        // length, and a paired pair of length 2.
        assertThrows(Exception.class, () -> Statistics.tTest(new double[] {1}, three, false, false));
        assertThrows(Exception.class, () -> Statistics.tTest(three, null, false, false));
        assertThrows(Exception.class, () -> Statistics.tTest(two, three, true, false));
        assertThrows(Exception.class, () -> Statistics.tTest(two, new double[] {3, 5}, true, false));
    }

    private Mains.Result filter(String input, String... args) throws Exception {
        return Mains.java(dir, input, Statistics.class, args);
    }

    @Test
    void filterPrintsTheFiguresOfStandardInput() throws Exception {
        Mains.Result all = filter("1\n2\n3\n", "all");
        assertEquals(0, all.code(), all.err());
        assertTrue(all.out().startsWith("sum:               6.0\nmin:               1.0\nmax:               3.0\n"
            + "mean:              2.0\nmedian:            2.0\nvariance:          1.0\nstandardDeviation: 1.0\nhistogram:\n"),
            all.out());
        // The output has 8 header lines (seven figures plus "histogram:") and 10 default bins.
        assertEquals(10 + 8, all.out().split("\n").length);
        assertEquals("6.0\n", filter("1\n2\n3\n", "sum").out());
        // The method name is matched regardless of case.
        assertEquals("2.0\n", filter("1\n2\n3\n", "Mean").out());
    }

    @Test
    void filterPassesHistogramParametersAndReportsErrors() throws Exception {
        String five = "1\n2\n3\n4\n10\n";
        // One parameter is the bin count, and the range comes from the data (1 to 10). With width
        // 3, 1, 2 and 3 fall in the first bin, and 10 is counted in the last.
        assertEquals("1.0 3 .******************************\n4.0 1 .**********\n7.0 1 .**********\n",
            filter(five, "histogram", "3").out());
        // Width (5-1)/5 = 0.8 gives labels 1.0, 1.8, 2.6, 3.4 and 4.2. The stars are removed so
        // that only labels and counts are compared.
        assertEquals("1.0 1 .\n1.8 1 .\n2.6 1 .\n3.4 1 .\n4.2 1 .\n",
            filter("1\n2\n3\n4\n5\n", "histogram", "5").out().replace("*", ""));
        // Three parameters are min, max and bin count. With range 0..10 and 5 bins of width 2, 10
        // lands in the bin labelled 8.
        String[] all = filter(five, "all", "0", "10", "5").out().split("histogram:\n");
        assertEquals("0.0 1 .***************\n2.0 2 .******************************\n4.0 1 .***************\n"
            + "6.0 0 .\n8.0 1 .***************\n", all[1]);
        // Two parameters give a range with the default 10 bins, so each bin is 1 wide and the
        // fourth line holds the value 3.
        String[] ranged = filter(five, "histogram", "0", "10").out().split("\n");
        assertEquals(10, ranged.length);
        assertTrue(ranged[3].startsWith("3.0 1 ."), ranged[3]);
        Mains.Result tooMany = filter(five, "histogram", "1", "2", "3", "4");
        assertEquals("", tooMany.out());
        assertTrue(tooMany.err().contains("does not support more than 3 parameters"), tooMany.err());

        Mains.Result none = filter(five);
        assertEquals(1, none.code());
        assertTrue(none.err().contains("please specify a method on the command line"), none.err());
        // An unknown method is reported on standard error but still exits with 0, unlike a missing
        // method, which exits with 1.
        Mains.Result unknown = filter(five, "mode");
        assertEquals(0, unknown.code());
        assertTrue(unknown.err().contains("method 'mode' not implemented"), unknown.err());
    }
}
