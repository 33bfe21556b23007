package ch.talberio.util;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * <b>Statistics.java</b> implements some basic data analysis functions.
 *
 * <pre>
 * FUNCTIONS 
 * =========
 * 
 * - sum, min, max, mean and median of numbers
 * - variance, covariance, and standardDeviation of numbers
 * - histogram of numbers
 * - correlation coefficient and slope of a line fit a*x+b
 * - easy generation of random numbers (ints, doubles, (gaussians))
 * - find local minima and maxima 
 * - gauss and smoothing 
 * - null hypothesis probabilities (t-test)
 * </pre>
 */
 
public class Statistics
   {
    public static final String CVS_ID = "@(#) $Id: Statistics.java,v 1.5 2003/10/24 14:35:05 jdoe Exp $";

	// the random number generator used to generate random numbers

    static private Random s_random = new Random(); 
 
 // --------------------------------------------------------------------------
 /**
  * this method provides access to the random number utility.
  */

    public static Random random() 
       {
        // this one generator feeds every random method here. Seeding it makes shuffle, randomInts,
        // randomDoubles and randomGaussians reproducible together.
        return s_random;
       }

 // --------------------------------------------------------------------------
 /**
  * convert an integer array to its double array representation.
  */

    public static double[] i2d (int[] i) 
       {
        // every int is exactly representable as a double, so no value changes.
        double[] d = new double[i.length];
        for (int j=0; j<i.length; j++) d[j] = i[j];
        return d;
       }

 // --------------------------------------------------------------------------
 /**
  * copy an integer array into a new integer array.
  */

    public static int[] d2i (int[] d) 
       {
        int[] i = new int[d.length];
        for (int j=0; j<d.length; j++) i[j] = d[j];
        return i;
       }

 // --------------------------------------------------------------------------
 /**
  * sum of all elements in an array.
  * 
  * @param  array an integer array.
  * @return the sum of all values in the array as an integer.
  */

    public static int sum (int[] array)
       {
        int sum =0;

        // int addition wraps on overflow, so two values of Integer.MAX_VALUE sum to -2. An empty
        // array gives 0.
        for (int i=0; i<array.length; i++)
           sum += array[i];

        return sum;
       } 

 // --------------------------------------------------------------------------
 /**
  * sum of all elements in an array.
  * 
  * @param  array an double array.
  * @return the sum of all values in the array as a double.
  */

    public static double sum (double[] array)
       {
        double sum =0;

        for (int i=0; i<array.length; i++)
           sum += array[i];

        return sum;
       } 

 // --------------------------------------------------------------------------
 /**
  * compute the mean of a set of integers.
  * 
  * <p> the mean is defined /it[mean = sum(i)//n] (i=set of numbers, n=cardinality of the set).
  * <p> no error handling for empty array, because empty mean does not make any sense in numeric methods.
  * conflicts with java conventions however.
  * 
  * @param  array array of integer numbers.
  * @return the mean value of all numbers of the array.
  */

    public static int mean (int[] array)
       {
        int sum =0;

        for (int i=0; i<array.length; i++)
           sum += array[i];

        // int division truncates toward zero: {1,2} gives 1 and {-1,-2} gives -1. The sum can
        // overflow before dividing. An empty array throws ArithmeticException.
        return sum/array.length;
       } 

 // --------------------------------------------------------------------------
 /**
  * compute the mean of a set of doubles.
  * 
  * <p> the mean is defined /it[mean = sum(i)//n] (i=set of numbers, n=cardinality of the set).
  * <p> no error handling for empty array, because empty mean does not make any sense in numeric methods.
  * conflicts with java conventions however.
  * 
  * @param  array array of double numbers.
  * @return the mean value of all numbers of the array.
  */

    public static double mean (double[] array)
       {
        double sum =0;

        for (int i=0; i<array.length; i++)
           sum += array[i];

        // an empty array gives 0.0/0 = NaN, not an exception.
        return sum/array.length;
       } 

 // --------------------------------------------------------------------------
 /**
  * internal method to extract min or max.
  * 
  * @param  array      an integer array. <code>null</code> leads to exception.
  * @param  min        <code>true</code> to return min, <code>false</code> to obtain the max. 
  * @return the extreme of all numbers of the array.
  */

    private static int ext (int[] array, boolean min)
       {
        // element 0 seeds the search, so the loops start at 1. An empty array throws
        // ArrayIndexOutOfBoundsException.
        int ext = array[0];

        if (min) for (int i=1; i<array.length; i++) ext = Math.min(ext, array[i]);
        else     for (int i=1; i<array.length; i++) ext = Math.max(ext, array[i]);

        return ext;
       }

 // --------------------------------------------------------------------------
 /**
  * internal method to extract min or max.
  * 
  * @param  array      an double array. <code>null</code> leads to exception.
  * @param  min        <code>true</code> to return min, <code>false</code> to obtain the max. 
  * @return the extreme of all numbers of the array.
  */

    private static double ext (double[] array, boolean min)
       {
        double ext = array[0];

        // Math.min and Math.max return NaN if either argument is NaN, so one NaN anywhere makes
        // the result NaN.
        if (min) for (int i=1; i<array.length; i++) ext = Math.min(ext, array[i]);
        else     for (int i=1; i<array.length; i++) ext = Math.max(ext, array[i]);

        return ext;
       }

 // --------------------------------------------------------------------------
 /**
  * retrieve the minimum number of an array of integers.
  * 
  * @param  array an integer array. <code>null</code> leads to exception.
  * @return minimum value in the array.
  */

    public static int min (int[] array)
       {
        return ext(array, true);
       }

 // --------------------------------------------------------------------------
 /**
  * retrieve the maximum number of an array of integers.
  * 
  * @param  array an integer array. <code>null</code> leads to exception.
  * @return maximum value in the array.
  */

    public static int max (int[] array)
       {
        return ext(array, false);
       }

 // --------------------------------------------------------------------------
 /**
  * retrieve the minimum number of an array of doubles.
  * 
  * @param  array an double array. <code>null</code> leads to exception.
  * @return minimum value in the array.
  */

    public static double min (double[] array)
       {
        return ext(array, true);
       }

 // --------------------------------------------------------------------------
 /**
  * retrieve the maximum number of an array doubles.
  * 
  * @param  array an double array. <code>null</code> leads to exception.
  * @return maximum value in the array.
  */

    public static double max (double[] array)
       {
        return ext(array, false);
       }

 // --------------------------------------------------------------------------
 /**
  * computes a histogram of the values in the array. The returned array holds in 
  * the first column the bin number (the class name), and the following column (on the
  * same line) contains the count of elements that belong to that class. 
  * 
  * @param  x       an integer array.
  * @param  min     minimum value that goes into the histogram.
  * @param  max     maximum value that goes into the histogram.
  * @param  bins    number of bins (class count). Setting <code>bins==-1</code> sets 
  *                 the number of bins equal to amount of integers between min and max.
  * @return the histogram as an array, see below also.
  */

    public static int[][] histogram (int[] x, int min, int max, int bins)
       {
        //......................................................................
        // determine number of bins and bin width
        //......................................................................

        int range = max-min+1;

        // bins <= 0 gives one bin per integer: min=2 and max=5 give range 4 and 4 bins.
        if (bins<=0) bins=range;

        // row i holds [lower label, count]. A value x goes to row bins*(x-min)/range, using int
        // division. With min=0, max=9 and bins=3, x=9 gives 27/10=2, the last row. Values below min
        // or above max are skipped.
        int[][] h = new int[bins][2];

        //......................................................................
        // setup histogram info table: first column contains the class names
        //     (=bin borders), second column holds the actual counts (set all 
        //     counts to 0)
        //......................................................................

        // each label is the smallest x that goes to its row, min plus i*range/bins rounded up.
        // Range 10 with 3 bins gives the labels min, min+4 and min+7.
        for (int i=0; i<bins; i++)
           {
            h[i][0] = min + (int)((i*(long)range+bins-1)/bins);
            h[i][1] = 0;
           }
            
        //......................................................................
        // extract counts for each bin
        //......................................................................

        for (int i=0; i<x.length; i++)
           if (x[i]>=min && x[i]<=max) h[(bins*(x[i]-min))/range][1]++;

        return h;        
       }

 // --------------------------------------------------------------------------
 /**
  * computes a histogram of the values in the array.
  * 
  * @param  x       an double array.
  * @param  min     minimum value that goes into the histogram.
  * @param  max     maximum value that goes into the histogram.
  * @param  bins    number of bins (class count). Setting <code>bins==-1</code> sets 
  *                 the default number. Setting bins too large (too many bins with respect 
  *                 to the number of arrays elements, can lead to <strong>space</strong>
  *                 problems.
  * @return the histogram as an array, see below also.
  */

    public static double[][] histogram (double[] x, double min, double max, int bins)
       {
        //......................................................................
        // determine number of bins and bin width
        //......................................................................

        if (bins<=0) bins=10;

        // bins <= 0 selects 10 bins. Rows are [label, count], as in the int version.
        double[][] h = new double[bins][2];

        //......................................................................
        // setup histogram info table: first column contains the class names (=bin borders).
        // this column makes not much sense (it is simply the index of the bin/class).
        // for double less sense than for int histograms.
        //......................................................................

        double lower; 

        // if max==min, values equal to min give 0/0=NaN, and (int)NaN is 0, so they land in row 0.
        // All other values give infinities that cast to an int extreme and are skipped.
        double range  = max-min;
        int    factor = 10000000;

        for (int i=0; i<bins; i++)
           {
            // labels are computed in units of 1e-7, and each term is truncated toward zero before
            // dividing back. min=-3, max=3, bins=10 gives row 1 the label (6000000-30000000)/1e7 =
            // -2.4. The long casts hold range and |min| up to about 9e11.
            lower   = (long)((factor*range*i)/bins) + (long)(factor*min);
            h[i][0] = lower/factor;
            h[i][1] = 0.0;
           }
            
        //......................................................................
        // extract counts for each bin (second column of the result array)
        //......................................................................

        int j;

        for (int i=0; i<x.length; i++)
           {
            // bins are half-open, except the last: x==max gives j==bins and counts in the last
            // row. Values outside [min, max] are skipped by the next test.
            j = (int)(bins*(x[i]-min)/range);
            if (j==bins && x[i]<=max) j--;
            if (j<0 || j>=h.length) continue;
            h[j][1] ++;
           }

        return h;        
       }

 // --------------------------------------------------------------------------
 /**
  * computes a histogram of the values in the array. Identical to 
  * /it[histogram(x, min(x), max(x), bins)]. See ranged histogram for details.
  */

    public static int[][] histogram (int[] x, int bins)
       {
        // min and max come from the data, so every value maps to a row. An empty x throws inside
        // min.
        return histogram(x, min(x), max(x), bins);
       }

 // --------------------------------------------------------------------------
 /**
  * computes a histogram of the values in the array. One bin is used for each 
  * integer between min and max.
  */

    public static int[][] histogram (int[] x, int min, int max)
       {
        // -1 requests one bin per integer in [min, max].
        return histogram(x, min, max, -1);
       }

 // --------------------------------------------------------------------------
 /**
  * computes a histogram of the values in the array. One bin is used for each 
  * integer between min and max of the array. Minimum and maximum are 
  * extracted from the data array.
  */

    public static int[][] histogram (int[] x)
       {
        // combines the data range with one bin per integer. Data spread over 1..1000000 allocates
        // a million rows.
        return histogram(x, -1);
       }

 // --------------------------------------------------------------------------
 /**
  * computes a histogram of the values in the array. See ranged histogram for details.
  * Minimum and maximum are extracted from the data array.
  */

    public static double[][] histogram (double[] x, int bins)
       {
        // the range comes from the data, so every value is counted; the maximum goes into the
        // last row.
        return histogram(x, min(x), max(x), bins);
       }

 // --------------------------------------------------------------------------
 /**
  * computes a histogram of the values in the array with the default number of bins.
  */

    public static double[][] histogram (double[] x, double min, double max)
       {
        return histogram(x, min, max, -1);
       }

 // --------------------------------------------------------------------------
 /**
  * computes a histogram of the values in the array with the default number of bins. 
  * Minimum and maximum are extracted from the data array.
  */

    public static double[][] histogram (double[] x)
       {
        // 10 bins over the data range.
        return histogram(x, -1);
       }

 // --------------------------------------------------------------------------
 /**
  * returns a string representation of a histogram that has been computed by 
  * the <code>histogram</code> methods.
  * 
  * @param  counts   histogram as returned by <code>histogram</code> methods.
  * @return          string representation of the histogram.
  * @see             <code>histogram</code>
  */

    public static String histogramToString (double[][] counts)
       {
        //......................................................................
        // find largest label length, which tells us how many white space chars
        // each line of output needs - loop also keeps counts of the bins for 
        // determination of the scaling
        //......................................................................

        int ll    = 0;                                      // max label set to zero
        int cl    = 0;                                      // max count set to zero
        // max is the largest count and scales the bars. If every count is zero, no bar is drawn.
        int max   = 0;                                      // max of all bin counts

        // an empty table skips both loops and yields an empty string.
        for (int i=0; i<counts.length; i++)
            {
             // these are the widths of the longest label and count texts, used to right-align both
             // columns.
             ll = Math.max(new Double(counts[i][0]).toString().length(), ll);
             cl = Math.max(new Integer((int)counts[i][1]).toString().length(), cl);
             max = (int)Math.max(counts[i][1], max);
            }

        //......................................................................
        // setup output
        //......................................................................

        StringBuffer out = new StringBuffer();

        // substrings of these 30 spaces pad each label and count to its column width. This works
        // only while widths differ by at most 30 characters.
        String   lh = new String("                              ");
        String   cb = new String("******************************");

        for (int i=0; i<counts.length; i++)
            {
             String l = new Double(counts[i][0]).toString();    // bin labels as string 
             String c = new Integer((int)counts[i][1]).toString();

             // the largest count gets all 30 stars. A count of 5 with max 12 gives 150/12 = 12
             // stars. Multiplying first keeps small counts from rounding to zero before scaling.
             int ncb = (max>0) ? cb.length()*(int)counts[i][1]/max : 0; // count bar length

             out.append(lh.substring(0, ll-l.length()));
             out.append(l);
             out.append(" ");
             out.append(lh.substring(0, cl-c.length()));
             out.append(c);
             out.append(" .");
             out.append(cb.substring(0, ncb));

             // no newline is added after the last row, so the caller's println ends the output.
             if (i<counts.length-1) out.append("\n");
            }

        //......................................................................
        // return output
        //......................................................................

        return out.toString();
       }

 // --------------------------------------------------------------------------
 /**
  * returns a string representation of a histogram that has been computed by 
  * the <code>histogram</code> methods. Calls same method for double histograms.
  * See that method for details.
  * 
  * @param  counts   histogram as returned by <code>histogram</code> methods.
  * @return          string representation of the histogram.
  * @see             <code>histogram</code> 
  */

    public static String histogramToString (int[][] counts)
       {
        // counts[0] sizes every row, so an empty table throws here. Int labels then print in
        // Double form, e.g. 3 prints as 3.0.
        double[][] ds = new double[counts.length][counts[0].length];

        for (int i=0; i<counts.length; i++)
           for (int j=0; j<counts[0].length; j++)
              ds[i][j] = counts[i][j];

        return histogramToString(ds);
       }

 // --------------------------------------------------------------------------
 /**
  * compute the variance of a set of doubles. Variance is defined as
  * /it[(sum(d^2) - sum(d)^2/length(l)) / (length(l)-1)] for all d in l.
  * <p>
  * warning: the result is not a number (or infinite) when the array is too short (e.g., length==1).
  * 
  * @param  array an array of doubles.
  * @return the variance of an array of numbers as defined above.
  */

    public static double variance (double[] array)
       {
        double sum = 0;
        double sqr = 0;  
        double len = array.length;

        for (int i=0; i<array.length; i++)
           {
            sqr += array[i]*array[i];
            sum += array[i];
           }

        // this is the sample variance with n-1. For {1,2,3}: sqr=14, sum=6, (14-36/3)/2 = 1.0. One
        // element or an empty array gives 0/0 = NaN.
        return (sqr-sum*sum/len) / (len-1);
       } 

 // --------------------------------------------------------------------------
 /**
  * <p>
  * compute the covariance of two arrays of doubles. Covariance is defined
  * /it [(sum(x[i]*y[i]) - sum(x[i])*sum(y[i])/length(x)) / (length(x)-1)] 
  *
  * @param  x an array of x values.
  * @param  y an array of y values.
  * @return the covariance value of two arrays of numbers as defined above.
  */

    public static double covariance (double[] x, double[] y)
       {
        double sumx = 0;
        double sumy = 0;
        double sum  = 0;  
        double len  = x.length;

        for (int i=0; i<x.length; i++)
           {
            sum   += x[i]*y[i];
            sumx  += x[i];
            sumy  += y[i];
           }

        // only the first x.length entries of y are used, and a shorter y throws. For x={1,2,3} and
        // y={2,4,6}: (28-6*12/3)/2 = 2.0.
        return (sum-sumx*sumy/len) / (len-1);
       } 

 // --------------------------------------------------------------------------
 /**
  * compute the standard deviation of a set of doubles (square root of the variance).
  *
  * @param  array an array of doubles.
  * @return the standard deviation of the array.
  */

    public static double standardDeviation (double[] array)
       {
        // NaN for fewer than two values, since the variance is NaN.
        return Math.sqrt(variance(array));
       } 

 // --------------------------------------------------------------------------
 /**
  * compute the correlation coefficient of two arrays of doubles. Correlation 
  * coefficient is defines as covariance divided by square root of product 
  * of variances. 
  * 
  * @param  x    an array of x values (= predictor).
  * @param  y    an array of y values (= response).
  * @return the correation coefficient in a range between -1.0 and +1.0.
  */

    public static double correlationCoefficient (double[] x, double[] y)
       {
        // with the same data, cov 2, var(x) 1 and var(y) 4 give 2/sqrt(4) = 1.0. A constant array
        // has variance 0 and gives an infinite or NaN result.
        return covariance(x, y)/Math.sqrt(variance(x)*variance(y));
       } 

 // --------------------------------------------------------------------------
 /**
  * compute the slope of the best-fitting line through a set of coordinates x,y. 
  * Slope is defined as covariance of x/y divided by variance of x.
  * 
  * @param  x    an array of x values (= predictor).
  * @param  y    an array of y values (= response).
  * @return the slope of the fitted line.
  */

    public static double slope (double[] x, double[] y)
       {
        // the same data gives 2/1 = 2.0, the slope of y=2x. No intercept is computed.
        return covariance(x, y)/variance(x);
       } 

 // --------------------------------------------------------------------------
 /**
  * compute the median of a set of integers.
  * 
  * <p> no error handling for empty array, because empty median does not make any sense in numeric methods.
  * conflicts with java conventions however.
  * 
  * @param  array array of numbers.
  * @return the median value of the array.
  */

    public static int median (int[] array)
       {
        // Arrays.sort reorders the caller's array in place. Even lengths return the upper middle:
        // {4,1,3,2} sorts to {1,2,3,4} and index 2 gives 3. An empty array throws
        // ArrayIndexOutOfBoundsException.
        Arrays.sort(array);
        
        return array[array.length/2];
       } 

 // --------------------------------------------------------------------------
 /**
  * compute the median of a set of doubles.
  * 
  * <p> no error handling for empty array, because empty median does not make any sense in numeric methods.
  * conflicts with java conventions however.
  * 
  * @param  array array of numbers.
  * @return the median value of the array.
  */

    public static double median (double[] array)
       {
        // same rules as the int median. Arrays.sort puts NaN last, so NaN values count as the
        // largest.
        Arrays.sort(array);
        
        return array[array.length/2];
       } 

 // --------------------------------------------------------------------------
 /**
  * sort the array of integers (the method is just a sort wrapper). Note that the array in target
  * is changed during the process.
  * 
  * <p> Empty array (or array of length 1) does not lead to
  * an malfunction in this method.
  * 
  * @param  array array of numbers to be sorted.
  * @return the sorted array of numbers. This is in place the array in argument list.
  */

    public static int[] sort (int[] array)
       {
        Arrays.sort(array);
        return array;
       } 

 // --------------------------------------------------------------------------
 /**
  * sort the array of doubles (the method is just a sort wrapper). Note that the array in target
  * is changed during the process.
  * 
  * <p> Empty array (or array of length 1) does not lead to
  * an malfunction in this method.
  * 
  * @param  array array of numbers to be sorted.
  * @return the sorted array of numbers. This is in place the array in argument list.
  */

    public static double[] sort (double[] array)
       {
        Arrays.sort(array);
        return array;
       } 

 // --------------------------------------------------------------------------
 /**
  * provides an array of the integeres 0, 1, ..., n-1, in randomly permutated order
  * (this method shuffles the order).
  * 
  * <p>Shuffling method is based on swapping the current element and 
  * a randomly selected element of the remaining ones. Each element has an equal 
  * and independent chance to be selected.
  * 
  * @param  n size of the array to be permutated.
  * @return a newly allocated, shuffled array.
  */

    public static int[] shuffle (int n)
       {
        //......................................................................
        // allocate storage
        //......................................................................

        int[] a = new int[n];

        //......................................................................
        // initialize array with increasing numbers
        //......................................................................

        for (int i=0; i<a.length; i++)
           a[i] = i;

        //......................................................................
        // for each array position, randomly select a position that can be
        // exchanged with it...
        //......................................................................

        int i, temp;

        // n=0 returns an empty array.
        for (i=0; i<a.length; i++)
           {
            // j is uniform in [i, n-1]. Inside the loop the bound n-i is at least 1, so nextInt
            // never gets zero. Choices of 3, 2, 1 for n=3 give each of the 6 orders once. The last
            // pass swaps an element with itself.
            int j = (s_random.nextInt(a.length-i)) + i;
            temp = a[i];
            a[i] = a[j];
            a[j] = temp;
           }     
           
        return a;
       }

 // --------------------------------------------------------------------------
 /**
  * provides an array of integers with random numbers.
  * 
  * <p>This method is based on the JDK random number generator. 
  * 
  * @param  n length of the array.
  * @return               an array of random numbers.
  */

    public static int[] randomInts (int n)
       {
        //......................................................................
        // allocate storage
        //......................................................................

        int[] a = new int[n];

        //......................................................................
        // fill each array position with a random number
        //......................................................................

        for (int i=0; i<a.length; i++)
           a[i] = s_random.nextInt();

        // nextInt() covers the full int range, negatives included.
        return a;
       }

 // --------------------------------------------------------------------------
 /**
  * provides an array of integers with random numbers.
  * 
  * <p>Values are uniformely distributed over the range given by min and max.
  * 
  * @param  n length of the array.
  * @param  min           integer lower bound (included).
  * @param  max           integer upper bound (included).
  * @return               an array of random numbers.
  */

    public static int[] randomInts (int n, int min, int max)
       {
        //......................................................................
        // allocate storage
        //......................................................................

        int[] a = new int[n];

        //......................................................................
        // fill each array position with a random number
        //......................................................................

        int l = max-min+1;

        // nextInt(l) returns 0..l-1, so values cover min..max inclusive. min=-2 and max=5 give
        // l=8. max < min makes l <= 0, and nextInt throws IllegalArgumentException once n > 0.
        for (int i=0; i<a.length; i++)
           a[i] = (s_random.nextInt(l)) + min;

        return a;
       }

 // --------------------------------------------------------------------------
 /**
  * provides an array of doubles with random numbers in the unit interval.
  * 
  * <p>This method initializes a values between 0.0 and 1.0.
  * 
  * @param  n length of the array.
  * @return               an array of random numbers.
  */

    public static double[] randomDoubles (int n)
       {
       // values lie in [0,1).
       return randomDoubles(n, 0.0, 1.0);
       } 

 // --------------------------------------------------------------------------
 /**
  * provides an array of doubles with random numbers.
  * 
  * <p>Values are uniformely distributed over the range given by min and max.
  *
  * 
  * @param  n length of the array.
  * @return               an array of random numbers.
  */

    public static double[] randomDoubles (int n, double min, double max)
       {
        //......................................................................
        // allocate storage
        //......................................................................

        double[] a = new double[n];

        //......................................................................
        // fill each array position with a random number
        //......................................................................

        double l = max-min;

        // nextDouble lies in [0,1), so values lie in [min, max) and max itself never occurs. For
        // example min 0 and max 2 give [0,2).
        for (int i=0; i<a.length; i++)
           a[i] = l*s_random.nextDouble() + min;

        return a;
       }

 // --------------------------------------------------------------------------
 /**
  * provides an array of initialized with gaussian random numbers (normal 
  * distribution N(0, 1)).
  * 
  * <p>This method initializes a with gaussian random numbers (mean 0, sigma 1).
  * 
  * @param  n length of the array.
  * @return               an array of gaussian (mean 0, sigma 1) numbers.
  */

    public static double[] randomGaussians (int n)
       {
       // nextGaussian gives N(0,1); sigma scales it and mean shifts it.
       return randomGaussians(n, 0.0, 1.0);
       } 

 // --------------------------------------------------------------------------
 /**
  * fill an array with gaussian random numbers, providing the mean (expectation)
  * and the standard deviation are given as additional input.
  * 
  * <p>This method initializes a with gaussian random number.
  * 
  * @param  mean          mean of the gaussian distribution.
  * @param  sigma         standard deviation of the gaussian distribution.
  * @param  n             length of the array.
  * @return               an array of gaussian (mean, sigma) numbers.
  */

    public static double[] randomGaussians (int n, double mean, double sigma)
       {
        //......................................................................
        // allocate storage
        //......................................................................

        double[] a = new double[n];

        //......................................................................
        // fill each array position with a gaussian random number
        //......................................................................

        for (int i=0; i<a.length; i++)
           a[i] = sigma*s_random.nextGaussian() + mean;

        return a;
       }

 // --------------------------------------------------------------------------
 /**
  * find the local minima or maxima of an array
  * 
  * @param  x an array of integer values.
  * @param  fndMinima boolean variable to indicate to look for minima.
  * @return  an array with indeces of the minima resp. maxima.
  */

    private static int[] localExtrema (int[] x, boolean fndMinima)
       {
        //......................................................................
        // for each element in the array x, save the indices 
        // of the elements that are minima/maxima
        //
        // plateaus find the middle if preceeding and following heights are 
        // lower resp. higher than the plateau.
        //......................................................................

        Vector z = new Vector();
        // these counters describe the recent slope. decreasing and increasing count consecutive
        // strict steps down or up. eqCount counts equal neighbours since the last strict step. An
        // equal step leaves decreasing and increasing untouched, so a plateau remembers the slope
        // that led into it.
        int decreasing = 0;
        int increasing = 0;
        int eqCount    = 0;

        if (fndMinima)
           {
            // only interior indices 1..length-2 are tested. The first and last elements are never
            // reported, and arrays shorter than three give an empty result.
            for (int i=1; i<x.length-1; i++)
               {
                if (x[i-1]==x[i]) eqCount++;
                else if (x[i-1]<x[i]) 
                   {increasing++; decreasing=eqCount=0;}
                else 
                   {decreasing++; increasing=eqCount=0;}
                // a minimum is recorded when the next step rises after some descent, at the
                // plateau middle i-eqCount/2. For {3,1,1,1,4}, at i=3 eqCount is 2, so index 2 is
                // reported. For {3,1,1,4} the later index 2 is reported. {1,1,2} reports nothing
                // because no descent was seen.
                if (x[i+0]<x[i+1]) 
                   if (decreasing>0) z.addElement(new Integer(i-eqCount/2));
               }
           }
        else 
           { 
            for (int i=1; i<x.length-1; i++)
               {
                if (x[i-1]==x[i]) eqCount++;
                else if (x[i-1]<x[i]) 
                   {increasing++; decreasing=eqCount=0;}
                else 
                   {decreasing++; increasing=eqCount=0;}
                // maxima mirror the minima rule: {0,2,2,2,1} reports index 2.
                if (x[i+0]>x[i+1]) 
                   if (increasing>0) z.addElement(new Integer(i-eqCount/2));
               }
           }
           
        // the vector holds boxed indices in ascending order, and they are unboxed into a plain int
        // array.
        int[] idx = new int[z.size()];

        for (int i=0; i<idx.length; i++)
           idx[i] = ((Integer)z.elementAt(i)).intValue();
        
        return idx;
       }

 // --------------------------------------------------------------------------
 /**
  * find the local minima or maxima of an array
  * 
  * @param  x an array of double values.
  * @param  fndMinima boolean variable to indicate to look for minima.
  * @return  an array with indeces of the minima resp. maxima.
  */

    private static int[] localExtrema (double[] x, boolean fndMinima)
       {
        //......................................................................
        // for each element in the array x, save the indices 
        // of the elements that are minima/maxima
        //
        // plateaus find the middle if preceeding and following heights are 
        // lower resp. higher than the plateau.
        //......................................................................

        Vector z = new Vector();
        int decreasing = 0;
        int increasing = 0;
        int eqCount    = 0;

        if (fndMinima)
           {
            for (int i=1; i<x.length-1; i++)
               {
                // same rules as the int version. Comparisons are exact, so values that differ only
                // by rounding do not form a plateau.
                if (x[i-1]==x[i]) eqCount++;
                else if (x[i-1]<x[i]) 
                   {increasing++; decreasing=eqCount=0;}
                else 
                   {decreasing++; increasing=eqCount=0;}
                if (x[i+0]<x[i+1]) 
                   if (decreasing > 0) z.addElement(new Integer(i-eqCount/2));
               }
           }
        else 
           { 
            for (int i=1; i<x.length-1; i++)
               {
                if (x[i-1]==x[i]) eqCount++;
                else if (x[i-1]<x[i]) 
                   {increasing++; decreasing=eqCount=0;}
                else 
                   {decreasing++; increasing=eqCount=0;}
                if (x[i+0]>x[i+1]) 
                   if (increasing > 0) z.addElement(new Integer(i-eqCount/2));
               }
           }
           
        int[] idx = new int[z.size()];

        for (int i=0; i<idx.length; i++)
           idx[i] = ((Integer)z.elementAt(i)).intValue();
        
        return idx;
       }

 // --------------------------------------------------------------------------
 /**
  * find the local minima of an array
  * 
  * @param  x an array of integer values.
  * @return            an array with indeces of minima
  */

    public static int[] localMinima (int[] x)
       {
        return localExtrema(x, true);
       }

 // --------------------------------------------------------------------------
 /**
  * find the local maxima of an array
  * 
  * @param  x an array of integer values.
  * @return            an array with indeces of maxima
  */

    public static int[] localMaxima (int[] x)
       {
        return localExtrema(x, false);
       }

 // --------------------------------------------------------------------------
 /**
  * find the local minima of an array
  * 
  * @param  x an array of double values.
  * @return            an array with indeces of minima
  */

    public static int[] localMinima (double[] x)
       {
        return localExtrema(x, true);
       }

 // --------------------------------------------------------------------------
 /**
  * find the local maxima of an array
  * 
  * @param  x an array of double values.
  * @return            an array with indeces of maxima
  */

    public static int[] localMaxima (double[] x)
       {
        return localExtrema(x, false);
       }

 //---------------------------------------------------------------------------
 /**
  * return vector with discretized 1-D gauss (bell) curve 
  *
  * @param  sigma        standard deviation of the Gauss curve.
  * @param  factor       width of the kernel in terms of standard deviations.
  * @param  scale        the amount to which we scale the convolution
  * @return              the discretized gauss curve with 2*scale+1 values.
  */

    public static double[] gauss (double sigma, int factor, int scale)
       {
        int n = 2*scale;                                    // index of last sample
        double[] x = new double[n+1];

        // norm is the peak of the normal density, so samples are density values, not weights
        // summing to 1. smooth divides by the weight sum.
        double norm =       1.0/(Math.sqrt(2*Math.PI)*sigma);
        double drctr =      2*sigma*sigma;

        for (int i=0; i<=n; i++)
           {
            // there are 2*scale+1 evenly spaced samples from -sigma*factor to +sigma*factor.
            // sigma=1, factor=3, scale=2 gives t=-3, -1.5, 0, 1.5, 3.
            double t = sigma*factor*(i-scale)/scale;        // t from -sigma*factor to sigma*factor
            x[i] = norm * Math.exp(-t*t/drctr);             // this is the gauss term for each arg
           }

        return x;
       }

 //---------------------------------------------------------------------------
 /**
  * perform spatial convolution on x with mask and pad the 
  * edges of the signal.  the convolution is renormalized 
  * to account for the padded edges.  the edges are padded 
  * by truncating the index at the signal boundaries 
  *
  * @param  x            array that contains x (time/space) values.
  * @param  mask         array that contains y (response/amplitude) values for each x value.
  * @return              the array x, overwritten with the smoothed values.
  */

    public static double[] smooth (double[] x, double[] mask)
       {
        // for a mask of length 5, a=2 and k=0..4 read x[i-2]..x[i+2]. For length 3, a=1 and k
        // reads x[i-1]..x[i+1].
        int a = mask.length/2;                              // center is a-th position
        double  mi, ms;                                     // weighted sum and sum of mask weights

        // x is overwritten during the loop, so the terms are read from a copy of the input.
        double[] y = x.clone();
        for (int i=0; i<x.length; i++)                      // for each signal index
           {
            mi = ms = 0.0;                                  // clear weighted sum and renormalizer
            for (int k=0; k<=mask.length-1; k++)            // for each mask index
               if ( (i+k-a)>=0 && (i+k-a)<x.length )        // only use points within the array
                   {
                    mi += mask[k] * y[i+k-a];               // add weighted value
                    ms += mask[k];                          // scale renormalizer
                   }
           // ms sums only the weights of in-range points, so near the edges the output is still a
           // weighted average. A constant signal stays constant right up to the boundary.
           x[i] = mi/ms;                                    // renormalize
           }

        return x;
       }

 //---------------------------------------------------------------------------
 /**
  * return the cumulative Student t distribution for a t value and
  * a number of degrees of freedom.
  *
  * @param  t            t value.
  * @param  df           degree of freedom.
  * @return              probability associated with t and df.
  */

    public static double tDist (double t, int df)
       {
        double f = 2/Math.PI;
        
        // theta=atan(t/sqrt(df)) lies strictly between -pi/2 and pi/2. So c is always positive and
        // s carries the sign of t, and a negative t gives a result below 0.5.
        double theta = Math.atan2 (t, Math.sqrt (df));
        
        double c = Math.cos (theta);
        double s = Math.sin (theta);

        double rtn;
        double term, dftmp;
        int j;

        //......................................................................
        // first term depends on whether df is odd or even.
        //......................................................................

        if ((df % 2) == 1)
           {
            // for odd df the series starts at c and the first factor is taken at j=3. For even df
            // it starts at 1 with j=2.
            dftmp = c;
            j = 3;
           }
        
        else
           {
            dftmp = 1;
            j = 2;
           }

        rtn = dftmp;
    
        //......................................................................
        // sum up the series.
        //......................................................................

        for (; j<df; j+=2)
           {
            // each step multiplies the previous term by c*c*(j-1)/j. This builds 1 + 1/2 c^2 + 3/8
            // c^4 ... for even df, and c*(1 + 2/3 c^2 + ...) for odd df. The loop stops before j
            // reaches df, so df=2 and df=3 keep only the first term.
            dftmp *= c*c* (j-1.0)/j;
            rtn += dftmp;
           }

        // df=1 has no series term, so its result is (2/pi)*theta alone.
        term = (df==1) ? 0 : rtn * s;

        // only odd df adds theta and scales by 2/pi. For df=3 this gives (2/pi)*(theta + s*c).
        if ((df % 2) == 1)
           term = f * (term + theta);

        // the result is the lower-tail probability P(T <= t). For df=2 and t=1:
        // theta=atan(1/sqrt(2)), s=1/sqrt(3) (about 0.577), so the result is 0.5*(1+0.577), about
        // 0.789.
        rtn  = 0.5 * (1.0 + term);

        return rtn;
       }

 //---------------------------------------------------------------------------
 /**
  * perform a student t-test on two arrays of numbers a and b. The method 
  * returns an array of three double numbers as described in return. Note that
  * throwing exceptions is prefered to returning invalid result numbers (such
  * as NaN etc). If you are not interested in catching such exceptions, simply
  * do not capture it when calling t-test.
  * 
  * <p>All arrays should have at least two numbers to be able to execute the 
  * t-test at least for independent and dependent settings (dependent test 
  * required pairs of values). For the latter, the arrays must have same size.
  *
  * <p>Since a method cannot return more than one object,
  * the information is returned in an array in the order "probability", "t" and 
  * "degree of freedom".
  *
  * @param  a            an array of at least two double values.
  * @param  b            an array of at least two double values.
  * @param  correlated   true if this is a correlated t test on 2 sets of same size.
  * @param  oneSided     true if one-sided t test is wanted.
  * @return              array of three double values - probability, t value and degree of freedom.
  */

    public static double[] tTest (double[] a, double[] b, boolean correlated, boolean oneSided) 
       throws Exception
       {
        //......................................................................
        // error handling
        //......................................................................

        if (a==null || a.length < 2) 
          throw new Exception("array a[] is null or contains less than two elements");

        if (b==null || b.length < 2) 
          throw new Exception("array b[] is null or contains less than two elements");

        //......................................................................
        // initialize
        //......................................................................

        double len_a, len_b, mean_a, var_a, mean_b, var_b, sum, sqr, sqdf, freedom, t;
        double d, answer;

        // layout of the result: [0] the probability (tail area beyond t), [1] t, [2] the
        // degrees of freedom as a double. Both branches fill all three.
        double[] rslt = new double[3];

        //......................................................................
        // correlated test 
        //......................................................................

        if (correlated)
           {
            // the correlated test pairs a[i] with b[i] by index, so both arrays must have the same
            // length.
            if (a.length != b.length)
            throw new Exception("array a[] and b[] are of different length "+
                "(you have called the correlated t-test)");

            sqr = sum = 0;  
            len_a = a.length;  

            for (int i=0; i<a.length; i++)
               {
                d = (a[i]-b[i]);                            // save difference between a and b
                sum += d;                                   // build sum for mean
                sqr += d*d;                                 // and sqr-sum
               }

            mean_a = sum/len_a;
            // at this point var_a holds the raw sum of squared differences. The next statement
            // subtracts len*mean^2 and divides by freedom, which turns it into the sample variance
            // of the differences.
            var_a  = sqr;
            freedom = len_a-1;

            // for a={3,5,7} and b={1,2,3}: d={2,3,4}, mean 3, variance (29-27)/2=1, so
            // t=3/1*sqrt(3), about 5.196, with 2 degrees of freedom.
            t = mean_a / Math.sqrt((var_a - len_a * mean_a * mean_a ) / freedom)
               * Math.sqrt (len_a);
               
            // freedom is len-1 in this branch. The correlated test therefore throws unless there
            // are at least three pairs, although the entry checks only ask for two.
            if (freedom<=1)
               throw new Exception ("degree of freedom should be at least 2");

            // freedom always holds a whole number, so the int cast loses nothing.
            sqdf = tDist (t, (int)freedom);                 // area under t distribution

            if (oneSided)                                   // handle one sided case just right
               {
                if (mean_a < 0)                             // tail beyond t on t's own side: the lower
                   answer = sqdf;                           // tail for t < 0, the upper one otherwise
                else
                   answer = 1-sqdf;
               }

            else
               answer = 2*Math.min (sqdf, 1-sqdf);          // two-tailed area, twice the one tail
              
            //......................................................................
            // find answer
            //......................................................................

            rslt[0] = answer;                               // important in any case
            rslt[1] = t;  
            rslt[2] = freedom;
            return rslt;                       
           }

        //......................................................................
        // non-correlated test 
        //......................................................................

        len_a = a.length;
        mean_a = mean (a);
        var_a = variance (a);

        len_b = b.length;
        mean_b = mean (b);
        var_b = variance (b);
  
        // both arrays passed the entry checks with at least two elements, so freedom is at least 2
        // here.
        freedom = len_a + len_b - 2;
        // this uses the pooled variance of both samples. For a={1,2,3} and b={4,5,6}: means 2 and
        // 5, both variances 1, pooled (2+2)/4=1, factor sqrt(9/6) about 1.225, so t is about
        // -3.674 with 4 degrees of freedom. t is negative whenever mean_a < mean_b.
        t = (mean_a-mean_b) /
            (Math.sqrt ( (var_a* (len_a-1) + var_b* (len_b-1)) / freedom))  *
            Math.sqrt (len_a*len_b / (len_a+len_b)); 
              
        if (freedom<=1) throw new Exception ("degree of freedom should be at least 2");
    
        sqdf = tDist (t, (int)freedom);                     // area under t distribution

        if (oneSided)                                       // handle one sided case just right
           {
            if (mean_a < mean_b)                            // tail beyond t on t's own side: the lower
               answer = sqdf;                               // tail for t < 0, the upper one otherwise
            else
               answer = 1-sqdf;
           }

        else
           answer = 2*Math.min (sqdf, 1-sqdf);              // two-tailed area, twice the one tail
            
        //......................................................................
        // return answer
        //......................................................................

        rslt[0] = answer;                                   // important in any case
        rslt[1] = t;  
        rslt[2] = freedom;
            
        return rslt;
       }

 // --------------------------------------------------------------------------
 /**
  * test equation...
  * 
  * @param  args number of values as first argument, a second integer argument is required but not used.
  */

    private static void littleTest (String args[])
       {
        int n    = Integer.parseInt (args[0]);
        Integer.parseInt (args[1]);

        //......................................................................

        Statistics.randomInts(n, -2, 5);
        double[] j = Statistics.randomGaussians(n);

        for (int k=0; k<n; k++)
            System.out.println(k+" "+j[k]);

        System.out.println("min     ="+Statistics.min(j));
        System.out.println("max     ="+Statistics.max(j));
        System.out.println("sum     ="+Statistics.sum(j));
        System.out.println("mean    ="+Statistics.mean(j));
        System.out.println("median  ="+Statistics.median(j));
        System.out.println("variance="+Statistics.variance(j));
        System.out.println("sdev    ="+Statistics.standardDeviation(j));

        //......................................................................

        System.out.println("-------------");
        System.out.println(histogramToString(histogram(j)));
        System.out.println("-------------");
        System.out.println(histogramToString(histogram(j, 5)));
        System.out.println("-------------");
        System.out.println(histogramToString(histogram(j, -3.0, 3.0)));
        System.out.println("-------------");
        System.out.println(histogramToString(histogram(j, -3.0, 3.0, 10)));

        //......................................................................

        double[] x = new double[n];
        double[] y = Statistics.randomDoubles(n, 0, 2.0);
        double a = 1.3;

        for (int k=0; k<x.length; k++)
            {
             x[k] = 2.0*k/n;        // x axis
             y[k] += a*x[k] + 2.0;
            }

        System.out.println("var(x)  ="+Statistics.variance(x));
        System.out.println("var(y)  ="+Statistics.variance(y));
        System.out.println("cov(x,y)="+Statistics.covariance(x,y));
        System.out.println("cov(y,x)="+Statistics.covariance(y,x));
        System.out.println("cor(y,x)="+Statistics.correlationCoefficient(x, y));
        System.out.println("a       ="+Statistics.slope(x, y)+" (s="+a+")");
       }

 // --------------------------------------------------------------------------
 /**
  * reads doubles, one per line, from the console.
  * 
  * @return read array with doubles.
  */

    private static double[] readDoubles ()
       {
        String[] s = Console.readLines();
        double[] v = new double[s.length];
        
        // any line that is not a number throws NumberFormatException, which ends the program.
        for (int i=0; i<v.length; i++)
            v[i] = (Double.parseDouble(s[i]));

        return v;
       }

 // --------------------------------------------------------------------------
 /**
  * method for printing out a histogram. 
  * 
  * @param params        array of strings with parameters from command line.
  * @param v             array containing the data values.
  */

    private static void printHistogram (String[] params, double[] v)
       {
        // params[0] is the method name and is included in the count. 2 means bins, 3 means min and
        // max, 4 means min, max and bins.
        if (params.length==1) 
           System.out.println(histogramToString(histogram(v)));
        
        else if (params.length==2) 
           {
            int bins = Integer.parseInt(params[1]);
            System.out.println(histogramToString(histogram(v, bins)));
           }

        else if (params.length==3) 
           {
            double min = Double.parseDouble(params[1]);
            double max = Double.parseDouble(params[2]);
            System.out.println(histogramToString(histogram(v, min, max)));
           }

        else if (params.length==4) 
           {
            double min = Double.parseDouble(params[1]);
            double max = Double.parseDouble(params[2]);
            int bins = Integer.parseInt(params[3]);
            System.out.println(histogramToString(histogram(v, min, max, bins)));
           }

        else
           System.err.println("Statistics error: method 'histogram' does not support more than 3 parameters");
       }

 // --------------------------------------------------------------------------
 /**
  * method for printing all required output in one stream. 
  * 
  * @param params        array of strings with parameters from command line.
  * @param v             array containing the data values.
  */

    private static void printAll (String[] params, double[] v)
       {
        System.out.println("sum:               "+Statistics.sum(v));
        System.out.println("min:               "+Statistics.min(v));
        System.out.println("max:               "+Statistics.max(v));
        System.out.println("mean:              "+Statistics.mean(v));
        // median sorts v in place. The later variance and histogram do not depend on order, so
        // their output is unaffected.
        System.out.println("median:            "+Statistics.median(v));
        System.out.println("variance:          "+Statistics.variance(v));
        System.out.println("standardDeviation: "+Statistics.standardDeviation(v));
        System.out.println("histogram:"); 
        printHistogram(params, v); 
       }

 // --------------------------------------------------------------------------
 /**
  * the main method of the class is here also to serve as report terminal for 
  * data analysis (filter). The method can be run and it expects a data stream 
  * of floating point numbers on the console. The numbers are analysed and the 
  * result printed to stdout.
  * 
  * <p>System exits with 1 if no method is given on the command line.
  *
  * @param params        command line arguments - the name of the method to run, then the
  *                      histogram parameters, if any.
  * @exception           Exception if anything should go wrong. 
  */

    public static void main (String[] params) throws Exception
       {
        // the method name is required. Without it the usage text is printed and the program exits
        // with status 1.
        if (params.length<1)
           {
            System.err.println("Statistics error: please specify a method on the command line");
            System.err.println("use method 'all' to see what is available...");
            System.exit(1);
           } 

        // the name is uppercased, so "mean" and "Mean" both match.
        String method = params[0].toUpperCase();

        //......................................................................
        // read data from the console in double array
        //......................................................................

        double[] v = readDoubles ();

        //......................................................................
        // compute statistics and print result
        //......................................................................

        if      (method.equals("ALL"))                  printAll    (params, v);
        else if (method.equals("SUM"))                  System.out.println(Statistics.sum(v));
        else if (method.equals("MIN"))                  System.out.println(Statistics.min(v));
        else if (method.equals("MAX"))                  System.out.println(Statistics.max(v));
        else if (method.equals("MEAN"))                 System.out.println(Statistics.mean(v));
        else if (method.equals("MEDIAN"))               System.out.println(Statistics.median(v));
        else if (method.equals("VARIANCE"))             System.out.println(Statistics.variance(v));
        else if (method.equals("STANDARDDEVIATION"))    System.out.println(Statistics.standardDeviation(v));
        else if (method.equals("HISTOGRAM"))            printHistogram (params, v);

        //......................................................................
        // report if something is wrong
        //......................................................................

        else                                            
           {
            // this is reached only after all input has been read, and the program then ends
            // normally without System.exit.
            System.err.println("Statistics error: method '"+params[0]+"' not implemented or not available on the command line");
            System.err.println("use method 'all' to see what is available...");
           }
       }
   }
