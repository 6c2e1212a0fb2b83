/*
 * Generates realizations of a random field H on a regular grid of up to three dimensions by
 * spectral synthesis, with a companion field G that shares a prescribed cross-spectrum.
 * setPara_cal is the entry point: it resets generator state, checks the grid sizes and fixes the G
 * parameters. It then calls GENINPWEB once, to print a report and compare the sampled model
 * spectra with the input variance, and calls GENFLDWEB and GENOUTWEB for each realization.
 * GENFLDWEB seeds two Gaussian streams, PACK3DWEB fills the complex spectral arrays through
 * STOCHAWEB with conjugate-mirrored amplitudes, FT4D transforms the H arrays in place, and the
 * real part becomes HFLD; GENOUTWEB then computes statistics and autocovariances and adds the
 * mean. All state lives in static fields shared by every method, so call order matters: AMODEL
 * must set the constants that DETERMWEB and STOCHAWEB read, and setMinMax and getParameters report
 * whatever the last setPara_cal left behind.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class fgen92{
    static int MAXN1 = 512;  //max x-number of grids
    static int MAXN2 = 256;  //max y-number of grids
    /**
     * MAXN3 is 1, so setPara_cal rejects any grid with more than one z layer; MAXN4 is also 1, so
     * the fourth index of the complex arrays can only be 0.
     */
    static int MAXN3 = 1;
    static int MAXN4 = 1;
    /**
     * MAXFLD sizes MFOUT, the list of realization numbers that setPara_cal steps through when
     * NFOUT is positive.
     */
    static int MAXFLD = 10;

    //WORK is used 1-based, hence the extra element
    static double[] WORK = new double[2*MAXN1*MAXN2*MAXN3*MAXN4+1];
    /**
     * Complex spectral amplitudes of H, indexed x, y, z and a fourth index; PACK3DWEB writes them,
     * FT4D transforms them in place, and GENFLDWEB reads the real part as the spatial field.
     */
    static double[][][][] HReal = new double[MAXN1][MAXN2][MAXN3][MAXN4];
    static double[][][][] HImag = new double[MAXN1][MAXN2][MAXN3][MAXN4];
    /**
     * Complex spectral amplitudes of G, filled by PACK3DWEB alongside H; FT4D transforms only the
     * H arrays.
     */
    static double[][][][] GReal = new double[MAXN1][MAXN2][MAXN3][MAXN4];
    static double[][][][] GImag = new double[MAXN1][MAXN2][MAXN3][MAXN4];
    /**
     * Spatial fields; entries up to NFULL come from the transform, and GENOUTWEB later adds the
     * mean to the NTRUNC corner only.
     */
    static double[][][] HFLD = new double[MAXN1][MAXN2][MAXN3];
    static double[][][] GFLD = new double[MAXN1][MAXN2][MAXN3];
    /**
     * Sample autocovariance of H along x (HCOVI) and y (HCOVJ) by lag, filled from lag 1 upward by
     * GENOUTWEB; index 0 is not written there.
     */
    static double[] HCOVI = new double[MAXN1];
    static double[] HCOVJ = new double[MAXN2];

    /**
     * Points kept per axis for the output statistics; setPara_cal requires each to be at most the
     * matching NFULL entry.
     */
    static int[] NTRUNC = new int[3];
    /**
     * Points per axis of the computed grid; they set the frequency spacing and the transform size.
     */
    static int[] NFULL = new int[3];
    /**
     * Shift vector in the cross-spectrum phase factor exp(-i*2*pi*f.DELAY); all zeros make that
     * factor exactly 1.
     */
    static double[] DELAY = new double[3];
    /**
     * Correlation scale per axis; the products of the scales give HCORV and GCORV, and the scales
     * multiply the frequency inside the spectra.
     */
    static double[] HLAMDA = new double[3];
    static double[] GLAMDA = new double[3];
    /**
     * Node spacing per axis; the fourth entry is fixed at 1, and AMODEL overwrites the spacing of
     * any one-point axis with 1.
     */
    static double[] SSTEP = new double[4];
    static int NREAL;
    /**
     * Realization numbers at which output is due when NFOUT is positive.
     */
    static int[] MFOUT = new int[MAXFLD];
	
    /**
     * Enables the G field's copy, statistics, autocovariances and mean; setPara_cal sets it false.
     */
    static boolean DOGFLD;
	
    static String JOBID;
    /**
     * Running sums, sums of squares and point count across realizations; setPara_cal zeroes them
     * so each run's cumulative statistics start afresh.
     */
    static double SUMH = 0.0;
    static double SUMG = 0.0;
    static double SSQH = 0.0;
    static double SSQG = 0.0;
    static double SUMPTS = 0.0;
	
    /**
     * Volume of one frequency cell, FX*FY*FZ, set by AMODEL and used by STOCHAWEB to scale
     * amplitudes.
     */
    static double FVOL;
    /**
     * Frequency step 1/(N*spacing) per axis, set by AMODEL; for example, 64 points at spacing 1
     * give 0.015625.
     */
    static double FX;
    static double FY;
    static double FZ;
    static double PI;
    static double PI2;
    static double SQ5;
    static double SQ2;
    /**
     * Input variance and nugget of H and G; the nugget adds the same constant to the spectrum at
     * every frequency.
     */
    static double HVAR;
    static double GVAR;
    static double HNUG;
    static double GNUG;
    /**
     * Product of the correlation scales over the active axes, used as a prefactor in both spectral
     * models.
     */
    static double HCORV;
    static double GCORV;
    /**
     * Spectral densities at the last frequency passed to DETERMWEB; GENINPWEB reads them after
     * each call.
     */
    static double HSPEC;
    static double GSPEC;
    /**
     * Co-spectrum and quadrature spectrum at the last DETERMWEB frequency.
     */
    static double COSP;
    static double QUAD;
    /**
     * Squared coherency between H and G; DETERMWEB and STOCHAWEB also declare a local COHER for
     * the value at one frequency, which is separate from this field.
     */
    static double COHER;
    /**
     * Slope of the cross-spectrum relative to the H spectrum when ICROSS is 1.
     */
    static double ASLOPE;
    /**
     * Exponent (NDIM+1)/2 in the exponential model's denominator: 1 in 1-D, 1.5 in 2-D, 2 in 3-D.
     */
    static double XPON;
    static double EXPNORM;
    /**
     * Set to 1 on entry to DETERMWEB and back to 0 once its results are copied out; AMODEL also
     * sets it to 0.
     */
    static int IROUTE;
    /**
     * Active dimensions: 3, or 2 when there is a single z layer, or 1 when there is a single y
     * row.
     */
    static int NDIM;
    /**
     * Covariance model: 1 is Gaussian, 2 is exponential, and any other value gives zero spectra.
     */
    static int ITYPE;
    /**
     * Cross-spectrum model: 1 derives the G spectrum from H; 2 and -2 use a real co-spectrum of
     * positive or negative sign.
     */
    static int ICROSS;
    /**
     * The imaginary unit i as a real and imaginary pair, set by AMODEL to (0, 1).
     */
    static double EYEReal;
    static double EYEImag;
    /**
     * Phase factor exp(-i*2*pi*f.DELAY) at the current frequency, written by DETERMWEB and
     * STOCHAWEB.
     */
    static double CDELAYReal;
    static double CDELAYImag;
    /**
     * Real and imaginary amplitudes of H and G at one frequency; STOCHAWEB produces them and
     * PACK3DWEB stores them.
     */
    static double HR;
    static double HC;
    static double GR;
    static double GC;
    /**
     * Argument that STOCHAWEB passes to GAUSH and GAUSG; because it is positive, the current
     * sequences continue.
     */
    static int ISEED;
    /**
     * Nonzero while GSETH or GSETG holds the unused second deviate of the last generated pair.
     */
    static int ISETH = 0;
    static int ISETG = 0;
    /**
     * Zero until RANH or RANG has seeded its shuffle table; setPara_cal zeroes them to force fresh
     * seeding.
     */
    static int IFFH = 0;
    static int IFFG = 0;
    static double GSETH = 0.0;
    static double GSETG = 0.0;
    /**
     * Shuffle tables of 97 values for the H and G uniform streams.
     */
    static double[] RH = new double[97];
    static double[] RG = new double[97];
    /**
     * Modulus, multiplier and increment of three linear congruential sequences: the first two
     * build each table value and the third picks the table slot. Each product of a multiplier and
     * a state below its modulus stays under the int limit, for example 7141*259199 = 1850940059.
     */
    static int M1 = 259200;
    static int IA1 = 7141;
    static int IC1 = 54773;
    static int M2 = 134456;
    static int IA2 = 8121;
    static int IC2 = 28411;
    static int M3 = 243000;
    static int IA3 = 4561;
    static int IC3 = 51349;
    /**
     * Current states of the three sequences for the H stream; the G stream keeps its own in IX1G
     * to IX3G.
     */
    static int IX1H;
    static int IX2H;
    static int IX3H;
    static int IX1G;
    static int IX2G;
    static int IX3G;
    /**
     * Scale factors that combine the first and second sequence states into one table value as
     * (IX1+IX2*RM2)*RM1.
     */
    static double RM1 = 3.8580247E-6;
    static double RM2 = 7.4373773E-6;
    /**
     * Smallest and largest H values found by setMinMax.
     */
    static double min;
    static double max;

    /**
     * Result of setPara_cal: 0 means finished, 1 means the full grid exceeds the array limits, 2
     * means the truncated grid is larger than the full grid.
     */
    static int status;
    /**
     * Seeds of the H and G streams; GENFLDWEB negates them on the first realization to force
     * reseeding.
     */
    static int ISEEDH;
    static int ISEEDG;
    static double HMEAN;
    static double GMEAN;
    /**
     * Nyquist frequency 1/(2*spacing) and frequency step 1/(spacing*N) per axis, set by GENINPWEB;
     * axes of at most two points get 0 and 1.
     */
    static double[] FNYQ = new double[3];
    static double[] FSTEP = new double[3];
    /**
     * Node and length counts from GENINPWEB's report, stored for the first NDIM axes only.
     */
    static int[] hNodePerCorLen = new int[3];
    static int[] gNodePerCorLen = new int[3];
    static int[] hCorLenPerField = new int[3];
    static int[] gCorLenPerField = new int[3];
    /**
     * Model spectra at the origin (entry 0) and at the Nyquist frequency on x, y and z (entries 1
     * to 3); entry 2 is set only from 2-D up and entry 3 only in 3-D.
     */
    static double[] hSpecDense = new double[4];
    static double[] gSpecDense = new double[4];
    /**
     * Copies of GENINPWEB's variance, integral, content and loss figures.
     */
    static double hVout;
    static double gVout;
    static double hInt;
    static double gInt;
    static double hCont;
    static double gCont;
    static double hCont0;
    static double gCont0;
    static double hTrunc;
    static double gTrunc;
    /**
     * Copies of the per-realization mean, variance and standard deviation, set by GENOUTWEB.
     */
    static double hAvg;
    static double gAvg;
    static double oHvar;
    static double oGvar;
    static double hStd;
    static double gStd;

    /**
     * Output statistics of H; on the last realization GENOUTWEB overwrites them with figures
     * pooled over all realizations.
     */
    static double HAVG;
    static double OHVAR;
    static double HSTD;

    static double GAVG;
    static double OGVAR;
    static double GSTD;

    /**
     * Runs one full generation. It resets all generator and accumulator state so the same seed
     * reproduces the same field, copies and checks the inputs, fixes the G and cross parameters,
     * prints the report through GENINPWEB, then generates and summarizes NREAL realizations.
     * status tells the caller how the run ended, and a failed check returns before any field is
     * computed.
     */
    public static void setPara_cal(int rseed, int[] nfull, int[] ntrunc,
                                   double[] delta, double mean, double var,
                                   double nug, int itype, double[] hlamda) {
        // Zeroing the sums keeps a second call from pooling its statistics with the previous run.
        SUMH = 0;
        SUMG = 0;
        SSQH = 0;
        SSQG = 0;
        SUMPTS = 0.;
        // With IFFH and IFFG at 0 the uniform streams rebuild their tables on the next draw, and
        // with ISETH and ISETG at 0 no cached deviate from an earlier run is returned.
        IFFG = 0;
        IFFH = 0;
        ISETG = 0;
        ISETH = 0;
        GSETG = 0.;
        GSETH = 0.;

        for (int i = 0; i < RH.length; i++) {
            RH[i] = 0.;
        }
        for (int i = 0; i < RG.length; i++) {
            RG[i] = 0.;
        }

        IX3H = 0;
        IX2H = 0;
        IX1H = 0;
        IX3G = 0;
        IX2G = 0;
        IX1G = 0;

        HSTD = 0.;
        OHVAR = 0.;
        HAVG = 0.;

        GSTD = 0.;
        OGVAR = 0.;
        GAVG = 0.;

        // The G seed is a fixed constant, so only the H seed varies between calls.
        ISEEDH = rseed;
        ISEEDG = 296;
        System.out.println(ISEEDH + " " + ISEEDG + "  ISEEDH & ISEEDG");

        NFULL[0] = nfull[0];
        NFULL[1] = nfull[1];
        NFULL[2] = nfull[2];
        System.out.println(NFULL[0] + " " + NFULL[1] + " " + NFULL[2] + "  Full x,y,z");

        NTRUNC[0] = ntrunc[0];
        NTRUNC[1] = ntrunc[1];
        NTRUNC[2] = ntrunc[2];
        System.out.println(NTRUNC[0] + " " + NTRUNC[1] + " " + NTRUNC[2] + "  trun x,y,z");

        System.out.println(NFULL[0] + " " + MAXN1);
        System.out.println(NFULL[1] + " " + MAXN2);
        System.out.println(NFULL[2] + " " + MAXN3);

        // Example: NFULL {512, 256, 1} passes, while NFULL {64, 64, 2} exceeds MAXN3 = 1 and
        // returns with status 1.
        if (NFULL[0] > MAXN1 || NFULL[1] > MAXN2 || NFULL[2] > MAXN3) {
            System.out.println(" Full field larger than PARAMETER dimensions");
            System.out.println();
            System.out.println("          ***** FGEN ABORTED *****          ");
            status = 1;
            return;
        }
        // Example: NTRUNC {100, 50, 1} with NFULL {64, 64, 1} fails on x and returns with status
        // 2.
        if (NTRUNC[0] > NFULL[0] || NTRUNC[1] > NFULL[1] || NTRUNC[2] > NFULL[2]) {
            System.out.println(" Truncated field larger than computed field");
            System.out.println();
            System.out.println("          ***** FGEN ABORTED *****          ");
            status = 2;
            return;
        }

        // The fourth spacing is fixed because the fourth grid dimension has one point.
        SSTEP[0] = delta[0];
        SSTEP[1] = delta[1];
        SSTEP[2] = delta[2];
        SSTEP[3] = 1.0;
        System.out.println(SSTEP[0] + " " + SSTEP[1] + " " + SSTEP[2] + "  del- x,y,z");

        // Only the H mean, variance and nugget come from the caller; G gets mean 0, variance 1 and
        // nugget 0.
        HMEAN = mean;
        GMEAN = 0.;
        System.out.println(HMEAN + " " + GMEAN + "  HMEAN & GMEAN");

        HVAR = var;
        GVAR = 1.;
        System.out.println(HVAR + " " + GVAR + "  HVAR & GVAR");

        HNUG = nug;
        GNUG = 0.;
        System.out.println(HNUG + " " + GNUG + "  HNUG & GNUG");

        // ITYPE is taken as given; values other than 1 and 2 give zero spectra in DETERMWEB and
        // STOCHAWEB.
        ITYPE = itype;
        System.out.println(ITYPE + "  ITYPE");

        // With ICROSS 1 the G spectrum is derived from the H spectrum, so the G variance, nugget
        // and scales set here do not enter it.
        ICROSS = 1;
        System.out.println(ICROSS + "  ICROSS");

        // With ICROSS 1 this value divides the G spectrum, which makes the local squared coherency
        // 0.5 at every frequency.
        COHER = 0.5;
        System.out.println(COHER + "  COHER");

        HLAMDA[0] = hlamda[0];
        HLAMDA[1] = hlamda[1];
        HLAMDA[2] = hlamda[2];
        System.out.println(HLAMDA[0] + " " + HLAMDA[1] + " " + HLAMDA[2] + "  HLAMDA");

        GLAMDA[0] = 6.6;
        GLAMDA[1] = 1.7;
        GLAMDA[2] = 0.;
        System.out.println(GLAMDA[0] + " " + GLAMDA[1] + " " + GLAMDA[2] + "  GLAMDA");

        // A slope of -1 with zero delay makes the cross-spectrum -SHH, so H and G come out
        // negatively correlated.
        ASLOPE = -1.;
        System.out.println(ASLOPE + "  ASLOPE");

        // Zero delay makes the phase factor exactly 1 at every frequency, so the cross-spectrum is
        // real.
        DELAY[0] = 0.;
        DELAY[1] = 0.;
        DELAY[2] = 0.;
        System.out.println(DELAY[0] + " " + DELAY[1] + " " + DELAY[2] + "  DELAY");

        DOGFLD = false;
        System.out.println(DOGFLD + "  DOGFLD");

        // IPSCRN 1 prints progress lines; ICAUTO 1 makes GENOUTWEB compute autocovariances.
        int IPSCRN = 1;
        int ICAUTO = 1;
        System.out.println(IPSCRN + " " + ICAUTO + "  IPSCRN & ICAUTO");

        // Of the two write flags only IWASC is read, and in GENOUTWEB it only gates a progress
        // message.
        int IWBIN = 0;
        int IWASC = 1;
        System.out.println(IWBIN + " " + IWASC + "  IWBIN & IWASC");

        // NFOUT 0 marks every realization as an output realization.
        int NFOUT = 0;
        System.out.println(NFOUT + " " + "  NFOUT");

        NREAL = 1;
        System.out.println(NREAL + "  NREAL");

        // GENINPWEB runs once, before the loop: it sets NDIM, FNYQ, FSTEP and the report copies,
        // and it calls AMODEL, whose constants DETERMWEB needs.
        GENINPWEB(System.out, ISEEDH, ISEEDG, NFULL, NTRUNC, SSTEP, HMEAN, GMEAN, HLAMDA, GLAMDA, DELAY, IPSCRN, NREAL);

        int IONEXT = 0;
        int IFOUT = 0;

        // Realizations are numbered from 1 because GENFLDWEB seeds the streams only when IREAL is
        // 1; later realizations continue the same sequences.
        for (int IREAL = 1; IREAL <= NREAL; IREAL++) {
            if (IPSCRN == 1) {
                System.out.println();
                System.out.println(" Realization number " + IREAL);
            }
            GENFLDWEB(System.out, NFULL, ISEEDH, ISEEDG, ITYPE, ICROSS, SSTEP, HVAR, GVAR, HMEAN, GMEAN, HNUG, GNUG, COHER, HLAMDA, GLAMDA, ASLOPE, DELAY, WORK, IPSCRN, IREAL, DOGFLD);

            // With no output list, IONEXT follows IREAL, so GENOUTWEB sees IREAL == IONEXT for
            // every realization.
            if (NFOUT == 0) {
                IONEXT = IREAL;
            }
            // Once the current realization passes the last target, the next target is read from
            // MFOUT, starting at its first entry.
            if (NFOUT > 0 && IREAL > IONEXT) {
                IFOUT++;
                IONEXT = MFOUT[IFOUT - 1];
            }
            GENOUTWEB(System.out, HMEAN, GMEAN, IPSCRN, ICAUTO, IWBIN, IWASC, IREAL, NREAL, IONEXT);
        }

        System.out.println();
        System.out.println("  *** FGEN terminated normally ***");
        // Reached only when the checks passed and all realizations finished.
        status = 0;
    }

    /**
     * Prints the header and input parameters, then runs the spectral error analysis. It sets the
     * frequency grid, calls AMODEL, sums the model spectra over every grid frequency with
     * DETERMWEB, and compares that sum times the cell volume with the input variance. Results are
     * printed to out and also kept in static fields such as hInt and hTrunc; progress lines and
     * DETERMWEB's fix-up prompts go to System.out.
     */
    public static void GENINPWEB(PrintStream out, int ISEEDH, int ISEEDG, int[] NFULL, int[] NTRUNC, double[] SSTEP, double HMEAN, double GMEAN, double[] HLAMDA, double[] GLAMDA, double[] DELAY, int IPSCRN, int NREAL) {
        out.println(" ************************************************************************");
        out.println();
        out.println(" FGEN - Cross-correlated random field generator");
        out.println(" Three or fewer dimensions");
        out.println(" Version 9.21");
        out.println();
        out.println(" Original by: J.Q. Sample");
        out.println(" Modified by: R.T. Example");
        out.println();
        out.println(" Last update: January 30, 1991");
        out.println();
        out.println(" Sample Institute for Hydrology Studies");
        out.println(" Sample College");
        out.println(" Sampleton, Province");
        out.println(" NOWHERE            X0X 0X0");
        out.println();
        out.println(" ************************************************************************");
        // The later check wins, so a grid with one y row is 1-D whatever NFULL[2] is: {64, 32, 1}
        // gives 2 and {64, 1, 1} gives 1.
        NDIM = 3;
        
        if (NFULL[2] == 1) {
            NDIM = 2;
        }
        if (NFULL[1] == 1) {
            NDIM = 1;
        }
        out.println();
        out.println(" ------------------------- INPUT PARAMETERS ---------------------------");
        out.println();
        out.println(" Random number seeds (H,G)               " + ISEEDH + "         " + ISEEDG);
        out.println();
        out.println(" Number of dimensions considered         " + NDIM);
        out.println();
        out.println(" Domain before field truncation (X,Y,Z)");
        out.println("    Number of points                     " + NFULL[0] + "         " + NFULL[1] + "         " + NFULL[2]);
        out.println("    Total number of points            " + (NFULL[0] * NFULL[1] * NFULL[2]));
        out.print("    Field lengths                   ");
        // Only the first NDIM axes are listed, so inactive axes are left out of the lengths,
        // spacings and scales.
        for (int i = 0; i < NDIM; i++) {
            out.print((NFULL[i] * SSTEP[i]) + "      ");
        }
        out.println();
        out.println();
        out.println(" Domain after field truncation (X,Y,Z)");

        out.println("    Number of points                     " + NTRUNC[0] + "         " + NTRUNC[1] + "         " + NTRUNC[2]);
        out.println("    Total number of points            " + (NTRUNC[0] * NTRUNC[1] * NTRUNC[2]));
        out.print("    Field lengths                   ");
        for (int i = 0; i < NDIM; i++) {
            out.print((NTRUNC[i] * SSTEP[i]) + "      ");
        }
        out.println();
        out.println();
        out.print(" Nodal spacing (X,Y,Z)                ");
        for (int i = 0; i < NDIM; i++) {
            out.print(SSTEP[i] + "      ");
        }
        out.println();
        out.println();
        out.println(" Input statistical properties (H,G)");
        out.println("    Means                             " + HMEAN + "       " + GMEAN);
        out.println("    Variances                         " + HVAR + "       " + GVAR);
        out.println("    Nuggets                           " + HNUG + "       " + GNUG);
        out.println();
        out.println(" Correlation scales (X,Y,Z)");
        out.print("    for H                           ");
        for (int i = 0; i < NDIM; i++) {
            out.print(HLAMDA[i] + "       ");
        }
        out.println();
        out.print("    for G                           ");
        for (int i = 0; i < NDIM; i++) {
            out.print(GLAMDA[i] + "       ");
        }
        out.println();
        out.println();
        out.println(" Coherency squared                    " + COHER);
        out.println();
        out.println(" Cross-spectrum slope                 " + ASLOPE);
        out.println();
        out.print(" Delay vector (X,Y,Z)                 ");
        for (int i = 0; i < NDIM; i++) {
            out.print(DELAY[i] + "       ");
        }
        out.println();
        out.println();
        out.println(" Covariance model                     " + ITYPE);
        out.println(" Cross-spectrum model                 " + ICROSS);
        out.println();
        // Only ICROSS values 1, 2 and -2 print a model description, and within each only ITYPE 1
        // and 2 name the covariance.
        if (ICROSS == 1) {
            if (ITYPE == 1) {
                out.println(" Spec(H) based on bell-shaped anisotropic covariance");
            } else if (ITYPE == 2) {
                out.println(" Spec(H) based on Math.exponential anisotropic covariance");
            }
            out.println(" Cross-spec = slope*cMath.exp(-i*2*pi*freq(i)*delay(i))*Spec(H)");
            out.println(" Spec(G) = slope^2*Spec(H)*|cMath.exp(-i*2*pi*freq(i)*delay(i))|^2/Coher sq.");
            out.println(" Note: the input parameters for Spec(G) are ignored.");
            out.println("       They are derived from the cross-spectral relationship.");
        } else if (ICROSS == 2) {
            if (ITYPE == 1) {
                out.println(" Spectral Math.power density based on bell-shaped anisotropic covariance");
            } else if (ITYPE == 2) {
                out.println(" Spectral Math.power density based on Math.exponential anisotropic covariance");
            }

            out.println(" Cospectrum = SQRT(Spec(H)*Spec(G)*Coher - amplitude DELAY)");
            out.println(" Quadrature spectrum set by DELAY vector");
        } else if (ICROSS == -2) {
            if (ITYPE == 1) {
                out.println(" Spectral Math.power density based on bell-shaped anisotropic covariance");
            } else if (ITYPE == 2) {
                out.println(" Spectral Math.power density based on Math.exponential anisotropic covariance");
            }

            out.println(" Cospectrum = -SQRT(Spec(H)*Spec(G)*Coher - amplitude DELAY)");
            out.println(" Quadrature spectrum set by DELAY vector");
        }

        // Example: 64 points at spacing 1 give a Nyquist frequency of 0.5 and a step of 1/64 =
        // 0.015625. An axis of one or two points gets frequency 0 and step 1, so it adds nothing
        // to the frequencies and contributes a factor of 1 to FVOL.
        for (int IDIM = 0; IDIM < 3; IDIM++) {
            if (NFULL[IDIM] <= 2) {
                FNYQ[IDIM] = 0.;
                FSTEP[IDIM] = 1.;
            } else {
                FNYQ[IDIM] = 1. / (2. * SSTEP[IDIM]);
                FSTEP[IDIM] = 1 / (SSTEP[IDIM] * NFULL[IDIM]);
            }
        }
        // This FVOL is a local variable; the static FVOL that STOCHAWEB uses comes from AMODEL,
        // built from FX, FY and FZ.
        double FVOL = (FSTEP[0]) * (FSTEP[1]) * (FSTEP[2]);

        out.println();
        out.print(" Nyquist frequencies (X,Y,Z)          ");
        for (int i = 0; i < NDIM; i++) {
            out.print(FNYQ[i] + "       ");
        }
        out.println();
        out.print(" Frequency intervals (X,Y,Z)          ");
        for (int i = 0; i < NDIM; i++) {
            out.print(FSTEP[i] + "       ");
        }
        out.println();
        out.println();

        // The progress message goes to System.out even when out is another stream.
        if (IPSCRN == 1) {
            System.out.println(" Performing error analysis");
        }
        out.println();
        out.println(" ------------- SPECTRAL DISCRETIZATION AND TRUNCATION ERRORS -------------");
        // AMODEL must run before DETERMWEB, which reads the PI2, NDIM, XPON, EXPNORM and HCORV
        // values it sets.
        AMODEL(NFULL[0], NFULL[1], NFULL[2], HVAR, GVAR, HNUG, GNUG, ITYPE, ICROSS, COHER, HLAMDA, GLAMDA, ASLOPE, DELAY);

        double HTSUM = 0.0;
        double GTSUM = 0.;

        int i, j, k;
        // The grid runs upward from -FNYQ in FSTEP steps; with 64 points at spacing 1, x goes from
        // -0.5 to 0.484375 and reaches 0 at i = 32.
        for (k = 0; k < NFULL[2]; k++) {
            for (j = 0; j < NFULL[1]; j++) {
                for (i = 0; i < NFULL[0]; i++) {
                    double F1 = -FNYQ[0] + FSTEP[0] * i;
                    double F2 = -FNYQ[1] + FSTEP[1] * j;
                    double F3 = -FNYQ[2] + FSTEP[2] * k;
                    // DETERMWEB leaves its densities in HSPEC and GSPEC, and it may stop for the
                    // coherency prompt at any frequency.
                    DETERMWEB(out, F1, F2, F3);
                    HTSUM += HSPEC;
                    GTSUM += GSPEC;
                }
            }
        }

        out.println();
        out.println(" Nodes per correlation length (X,Y,Z)");
        out.print("    for H                              ");
        for (int p = 0; p < NDIM; p++) {
            // Taking a tiny amount off the divisor lifts an exact ratio just above the integer
            // before truncation: scale 4 over spacing 1 gives 4.00004, truncated to 4.
            hNodePerCorLen[p] = (int) (HLAMDA[p] / (SSTEP[p] - .00001));
            out.print((int) (HLAMDA[p] / (SSTEP[p] - .00001)) + "        ");
        }
        out.println();
        out.print("    for G                              ");
        for (int p = 0; p < NDIM; p++) {
            gNodePerCorLen[p] = (int) (GLAMDA[p] / (SSTEP[p] - .00001));
            out.print((int) (GLAMDA[p] / (SSTEP[p] - .00001)) + "        ");
        }
        out.println();
        out.println();

        out.println(" Correlation lengths per field (X,Y,Z)");
        out.print("    for H                              ");
        for (int p = 0; p < NDIM; p++) {
            // Field length over scale, truncated: 64 points at spacing 1 with scale 4 give
            // 64/3.99999 = 16.00004, so 16.
            hCorLenPerField[p] = (int) (SSTEP[p] * NFULL[p] / (HLAMDA[p] - .00001));
            out.print((int) (SSTEP[p] * NFULL[p] / (HLAMDA[p] - .00001)) + "         ");
        }
        out.println();
        out.print("    for G                              ");
        for (int p = 0; p < NDIM; p++) {
            gCorLenPerField[p] = (int) (SSTEP[p] * NFULL[p] / (GLAMDA[p] - .00001));
            out.print((int) (SSTEP[p] * NFULL[p] / (GLAMDA[p] - .00001)) + "         ");
        }
        out.println();
        out.println();

        out.println(" Sampled theoretical Math.power spectral densities (H,G)");
        // The origin value is kept aside because PACK3DWEB sets the zero-frequency amplitude to 0,
        // so the integral below leaves it out.
        DETERMWEB(out, 0., 0., 0.);
        double HSPEC0 = HSPEC;
        double GSPEC0 = GSPEC;
        hSpecDense[0] = HSPEC;
        gSpecDense[0] = GSPEC;
        out.println("    at (0,0,0)                     " + HSPEC + "       " + GSPEC);
        DETERMWEB(out, FNYQ[0], 0., 0.);
        hSpecDense[1] = HSPEC;
        gSpecDense[1] = GSPEC;
        out.println("    at (N,0,0)                     " + HSPEC + "       " + GSPEC);
        // The y and z Nyquist values are computed only for grids with that many active axes;
        // otherwise those hSpecDense entries keep earlier values.
        if (NDIM > 1) {
            DETERMWEB(out, 0., FNYQ[1], 0.);
            hSpecDense[2] = HSPEC;
            gSpecDense[2] = GSPEC;
            out.println("    at (0,N,0)                     " + HSPEC + "       " + GSPEC);
            if (NDIM > 2) {
                DETERMWEB(out, 0., 0., FNYQ[2]);
                hSpecDense[3] = HSPEC;
                gSpecDense[3] = GSPEC;
                out.println("    at (0,0,N)                     " + HSPEC + "       " + GSPEC);
            }
        }
        // The total input variance includes the nugget, which the spectra add as a flat term.
        double HVOUT = HVAR + HNUG;
        double GVOUT = GVAR + GNUG;
        // With ICROSS 1 the G spectrum is slope^2 times the H spectrum over the squared coherency,
        // so the total G variance follows as HVOUT*ASLOPE^2/COHER (0.5 doubles it).
        if (ICROSS == 1) {
            GVOUT = HVOUT * ASLOPE * ASLOPE / COHER;
        }
        hVout = HVOUT;
        gVout = GVOUT;
        out.println();
        out.println(" Total input variances (H,G)        " + HVOUT + "       " + GVOUT);
        // Rectangle-rule integral of the spectrum over the sampled grid without the origin term,
        // that is, the variance the generated field can carry.
        double HINT = (HTSUM - HSPEC0) * FVOL;
        double GINT = (GTSUM - GSPEC0) * FVOL;
        hInt = HINT;
        gInt = GINT;
        out.println(" Integrated spectra (H,G)           " + HINT + "       " + GINT);
        // Example: HVOUT 1 and HINT 0.95 give 95 percent.
        double HCONT = 100. * HINT / HVOUT;
        double GCONT = 100. * GINT / GVOUT;
        hCont = HCONT;
        gCont = GCONT;
        out.println();
        out.println(" Spectral content (%) (H,G)         " + HCONT + "       " + GCONT);
        // HCONT0 is the share lost by dropping the origin term, and HTRUNC the share lying outside
        // the sampled frequencies; with HVOUT 1 and HTSUM*FVOL 0.97 the truncation loss is 3
        // percent.
        double HCONT0 = 100. * HSPEC0 * FVOL / HVOUT;
        double GCONT0 = 100. * GSPEC0 * FVOL / GVOUT;
        double HTRUNC = 100. * (HVOUT - HTSUM * FVOL) / HVOUT;
        double GTRUNC = 100. * (GVOUT - GTSUM * FVOL) / GVOUT;
        hCont0 = HCONT0;
        gCont0 = GCONT0;

        hTrunc = HTRUNC;
        gTrunc = GTRUNC;
        out.println();
        out.println(" Spectral content losses (%) (H,G)");
        out.println("    at (0,0,0)                     " + HCONT0 + "       " + GCONT0);
        out.println("    in truncation                  " + HTRUNC + "       " + GTRUNC);
        out.println();
        out.println("  ----------------------------------------------------------------------------");
        out.println(" Number of realizations generated      " + NREAL);
    }

    /**
     * Sets the constants and grid-derived values that the spectral routines share: pi, the unit i,
     * NDIM, XPON, EXPNORM, HCORV, GCORV, and the frequency steps FX to FZ with their product FVOL.
     * It works from the grid sizes, the shared SSTEP and the scales HL and GL, and it changes
     * SSTEP for one-point axes. GENINPWEB and PACK3DWEB both call it, so each starts from the same
     * state.
     */
    public static void AMODEL(int N1, int N2, int N3, double HVARIA, double GVARIA, double HNUGA, double GNUGA, int IT, int IC, double COH, double[] HL, double[] GL, double ASLOP, double[] DELAY) {
        // PI is a ten-digit literal rather than Math.PI, and both spectral models use it.
        PI = 3.141592654;
        PI2 = 2. * PI;
        SQ5 = Math.sqrt(.5);
        SQ2 = Math.sqrt(2.);
        EYEReal = 0.;
        EYEImag = 1.;

        // A one-point axis gets spacing 1, so its frequency step is 1/(1*1) = 1 and it leaves FVOL
        // unchanged; this writes into the shared SSTEP array.
        if (N1 == 1) {
            SSTEP[0] = 1;
        }
        if (N2 == 1) {
            SSTEP[1] = 1;
        }
        if (N3 == 1) {
            SSTEP[2] = 1;
        }
        NDIM = 3;
        if (N3 == 1) {
            NDIM = 2;
        }
        if (N2 == 1) {
            NDIM = 1;
        }

        // Example: NDIM 2 gives 1.5 and NDIM 3 gives 2.
        XPON = (NDIM + 1) * .5;
        // The exponential spectrum's pi^XPON is right in 1-D and 3-D; 2-D needs 2*pi, which is
        // pi^1.5 times 2/sqrt(pi), hence this factor sqrt(pi)/2.
        EXPNORM = NDIM == 2 ? Math.sqrt(PI) / 2. : 1.;

        // Example: scales {4, 2, 0} on a grid with one z layer give 8, and with a single y row as
        // well they give 4. The y check runs last so the 1-D case wins, matching NDIM.
        HCORV = HL[0] * HL[1] * HL[2];
        if (N3 == 1) {
            HCORV = HL[0] * HL[1];
        }
        if (N2 == 1) {
            HCORV = HL[0];
        }

        GCORV = GL[0] * GL[1] * GL[2];
        if (N3 == 1) {
            GCORV = GL[0] * GL[1];
        }
        if (N2 == 1) {
            GCORV = GL[0];
        }

        // Example: 64 points at spacing 1 give FX = 0.015625; a one-point axis gives 1.
        FX = 1. / (N1 * SSTEP[0]);
        FY = 1. / (N2 * SSTEP[1]);
        FZ = 1. / (N3 * SSTEP[2]);

        FVOL = FX * FY * FZ;

        // Clears the flag so DETERMWEB's copy step starts from a known state.
        IROUTE = 0;
    }

    //Compute spectral power densities and cross spectrum at one frequency.
    public static void DETERMWEB(PrintStream out, double FRX, double FRY, double FRZ) {
        // Setting the flag here makes the copy at the end run; STOCHAWEB repeats the same model
        // without this flag.
        IROUTE = 1;
        // Angular frequencies; inactive axes are zeroed so unused scales have no effect.
        double X = FRX * PI2;
        double Y = FRY * PI2;
        double Z = FRZ * PI2;
        if (NDIM <= 2) {
            Z = 0.;
        }
        if (NDIM <= 1) {
            Y = 0.;
        }

        // Sum over the axes of (angular frequency times scale) squared; for example, frequency
        // 0.25 on x with scale 4 gives (2*pi*0.25*4)^2 = (2*pi)^2, about 39.48.
        double HXYZ = X * HLAMDA[0] * (X * HLAMDA[0]) + Y * HLAMDA[1] * (Y * HLAMDA[1]) + Z * HLAMDA[2] * (Z * HLAMDA[2]);

        double GXYZ = X * GLAMDA[0] * (X * GLAMDA[0]) + Y * GLAMDA[1] * (Y * GLAMDA[1]) + Z * GLAMDA[2] * (Z * GLAMDA[2]);

        double SHH;
        double SGG;
        // Both models multiply by (2*pi)^NDIM and add the nugget as a flat (white) component to
        // every frequency. The exponential one divides by pi^XPON, corrected by EXPNORM in 2-D.
        if (ITYPE == 1) {//Gaussian
            // Example in 1-D with variance 1, scale 4 and no nugget: at the origin
            // 2*pi*4/(2*sqrt(pi)) is about 7.09, and at HXYZ 39.48 the factor exp(-9.87) brings it
            // to about 0.00037.
            SHH = Math.pow(PI2, NDIM) * (HVAR * HCORV * Math.exp(-HXYZ / 4.) / (Math.pow(2.0, NDIM) * Math.sqrt(Math.pow(PI, NDIM))) + HNUG);
            SGG = Math.pow(PI2, NDIM) * (GVAR * GCORV * Math.exp(-GXYZ / 4.) / (Math.pow(2, NDIM) * Math.sqrt(Math.pow(PI, NDIM))) + GNUG);
        } else if (ITYPE == 2) {//Exponential
            // Example in 1-D with variance 1 and scale 4 at the origin: 2*pi*4/pi^1 = 8.
            SHH = Math.pow(PI2, NDIM) * (HVAR * HCORV / Math.pow(PI * (1. + HXYZ), XPON) * EXPNORM + HNUG);
            SGG = Math.pow(PI2, NDIM) * (GVAR * GCORV / Math.pow(PI * (1. + GXYZ), XPON) * EXPNORM + GNUG);
        } else {
            SHH = 0.;
            SGG = 0.;
        }

        // With EYE = (0, 1) the exp term is exp(0) = 1 and the pair is the cosine and sine of
        // -2*pi*f.DELAY, so the factor has modulus 1 and DELAMP is 1 up to rounding.
        CDELAYReal = Math.exp(-EYEReal * (X * DELAY[0] + Y * DELAY[1] + Z * DELAY[2])) * Math.cos(-EYEImag * (X * DELAY[0] + Y * DELAY[1] + Z * DELAY[2]));
        CDELAYImag = Math.exp(-EYEReal * (X * DELAY[0] + Y * DELAY[1] + Z * DELAY[2])) * Math.sin(-EYEImag * (X * DELAY[0] + Y * DELAY[1] + Z * DELAY[2]));
        double DELAMP = CDELAYReal * CDELAYReal + CDELAYImag * CDELAYImag;

        double CHG = 0.;
        double QHG = 0.;
        double CROSSReal = 0.;
        double CROSSImag = 0.;

        if (ICROSS == 1) {//Cross-spec = slope*cMath.exp(-i*2*pi*freq(i)*delay(i))*Spec(H)
            // Example with ASLOPE -1, COHER 0.5, zero delay and SHH 7.09: the cross-spectrum is
            // -7.09 and SGG becomes 14.18, giving a local squared coherency of 50.27/(7.09*14.18)
            // = 0.5.
            CROSSReal = ASLOPE * CDELAYReal * SHH;
            CROSSImag = ASLOPE * CDELAYImag * SHH;
            if (fgen92.COHER > 0) {//Spec(G) = slope^2*Spec(H)*|cMath.exp(-i*2*pi*freq(i)*delay(i))|^2/Coher sq.
                SGG = ASLOPE * ASLOPE * SHH * DELAMP / fgen92.COHER;
            } else {
                SGG = ASLOPE * ASLOPE * SHH * DELAMP;
                CROSSReal = 0.;
                CROSSImag = 0.;
            }
        } else if (Math.abs(ICROSS) == 2) {
            double DLAMP = 0;
            if (ICROSS < 0) {
                CHG = -Math.sqrt(SHH * SGG * fgen92.COHER - DLAMP);
            }
            if (ICROSS > 0) {
                CHG = Math.sqrt(SHH * SGG * fgen92.COHER - DLAMP);
            }

            // With zero delay CDELAY is (1, 0), and the pair stays (CHG, 0).
            CROSSReal = CHG;
            CROSSImag = 0;
            CROSSReal = CROSSReal * CDELAYReal - CROSSImag * CDELAYImag;
            CROSSImag = CROSSReal * CDELAYImag + CROSSImag * CDELAYReal;
        }

        CHG = CROSSReal;
        QHG = CROSSImag;
        // AMPX is the squared modulus of the cross-spectrum.
        double AMPX = CHG * CHG + QHG * QHG;
        //local squared coherency at this frequency
        double COHER = AMPX / SHH / SGG;
        // The threshold lets rounding slightly above 1 pass without triggering the fix-up.
        if (COHER > 1.00001) {
            System.out.println();
            System.out.println("**********************************************");
            System.out.println("Error: theoretical coherency square > 1.0");
            System.out.println("Value is: " + COHER);
            System.out.println("The maximum (squared) cross-spectral amplitude is: " + AMPX);
            out.println("*********************************************");
            out.println("Error: theoretical coherency square > 1.0");
            out.println("Value is: " + COHER);
            out.println("For the given spectral densities, the maximum (squared) cross-spectral amplitdue is: " + AMPX);
            out.println("Coherency sq = (chg**2 + qhg**2)/shh/sgg");
            out.println("chg, qhg, shh, sqq = " + CHG + " " + QHG + " " + SHH + " " + SGG);

            // The prompt reads System.in; any answer other than y, or a read failure, ends the
            // JVM.
            System.out.println("Continue with fixup menu?(y or n)");
            BufferedReader sysin = new BufferedReader(new InputStreamReader(System.in));
            try {
                String input = sysin.readLine().trim();
                if (!input.equals("y")) {
                    System.exit(0);
                }
            } catch (IOException e) {
                System.out.println(e.getMessage());
                System.exit(0);
            }

            System.out.println();
            System.out.println("Please enter choice (I1):");
            System.out.println("1: Set co-spectrum**2 = " + AMPX + " (quad = 0.0, coher = 1.0)");
            System.out.println("2: Set quad-spectrum**2 = " + AMPX + " (co = 0.0, coher = 1.0)");
            System.out.println("3: Choose coherency and preserve ratio of co/quad");
            System.out.println("OTHER (Default): Set coherency to 1 and preserve ratio of co/quad");
            try {
                String input = sysin.readLine().trim();
                System.out.println("**********************************************");
                System.out.println();
                // Signs of the co-spectrum and quadrature spectrum as -1 or 1; a zero value gives
                // NaN, which casts to 0.
                double SIGN = CHG / Math.abs(CHG);
                int ISIGNC = (int) SIGN;
                SIGN = QHG / Math.abs(QHG);
                int ISIGNQ = (int) SIGN;
                int IFLAG = 2;
                // The default, IFLAG 2 with coherency 1, keeps the co/quad ratio; the checks below
                // can lower IFLAG.
                COHER = 1.0;
                // Choice 1, or a negligible quadrature part, puts the whole amplitude into the
                // co-spectrum; the choice-2 test runs next and wins when both apply.
                if (input.equals("1") || Math.abs(QHG) < 1.0E-20) {
                    IFLAG = 1;
                }
                if (input.equals("2") || Math.abs(CHG) < 1.0E-20) {
                    IFLAG = 0;
                }
                // Choice 3 reads a coherency; input that does not parse ends the JVM through the
                // handler below.
                if (input.equals("3")) {
                    System.out.println("Please enter squared coherency (< 1.0)");
                    COHER = Double.parseDouble(sysin.readLine().trim());
                }

                if (IFLAG == 1) {
                    CHG = Math.sqrt(AMPX) * ISIGNC;
                    QHG = 0.;
                } else if (IFLAG == 0) {
                    CHG = 0.;
                    QHG = Math.sqrt(AMPX) * ISIGNQ;
                } else {
                    // Example with SHH = SGG = COHER = 1 and QHG/CHG = 1: RATIO is 1, AMPX is 1,
                    // and CHG = QHG = sqrt(0.5), about 0.707; both come out non-negative.
                    double RATIO = QHG / CHG * (QHG / CHG);
                    AMPX = SHH * SGG * COHER;
                    CHG = Math.sqrt(AMPX / (1. + RATIO));
                    QHG = Math.sqrt(AMPX - CHG * CHG);
                }
            } catch (IOException e) {
                System.out.println(e.getMessage());
                System.exit(0);
            } catch (NumberFormatException e) {
                System.out.println(e.getMessage());
                System.exit(0);
            }
        }

        // The flag was set on entry, so the results are copied: GENINPWEB reads HSPEC and GSPEC,
        // and any fix-up values land in COSP and QUAD.
        if (IROUTE == 1) {
            HSPEC = SHH;
            GSPEC = SGG;
            COSP = CHG;
            QUAD = QHG;
            IROUTE = 0;
        }
    }

    //Compute stochastic contribution to discrete spectral decomposition at one
    //knot.
    public static void STOCHAWEB(PrintStream out, int NODEI, int NODEJ, int NODEK) {
        // Node indices are signed frequency numbers, so -3 with FX = 1/64 gives -0.046875;
        // PACK3DWEB passes both signs to cover all quadrants.
        double FREQX = NODEI * FX;
        double FREQY = NODEJ * FY;
        double FREQZ = NODEK * FZ;

        double X = FREQX * PI2;
        double Y = FREQY * PI2;
        double Z = FREQZ * PI2;

        if (NDIM <= 2) {
            Z = 0.;
        }
        if (NDIM <= 1) {
            Y = 0.;
        }

        double HXYZ = X * HLAMDA[0] * (X * HLAMDA[0]) + Y * HLAMDA[1] * (Y * HLAMDA[1]) + Z * HLAMDA[2] * (Z * HLAMDA[2]);
        double GXYZ = X * GLAMDA[0] * (X * GLAMDA[0]) + Y * GLAMDA[1] * (Y * GLAMDA[1]) + Z * GLAMDA[2] * (Z * GLAMDA[2]);
        double SHH;
        double SGG;
        // Repeats DETERMWEB's spectral model and cross-spectrum rules, so the printed report
        // matches the spectra used here only while the two stay identical.
        if (ITYPE == 1) {//Gaussian
            SHH = Math.pow(PI2, NDIM) * (HVAR * HCORV * Math.exp(-HXYZ / 4.) / (Math.pow(2, NDIM) * Math.sqrt(Math.pow(PI, NDIM))) + HNUG);
            SGG = Math.pow(PI2, NDIM) * (GVAR * GCORV * Math.exp(-GXYZ / 4.) / (Math.pow(2, NDIM) * Math.sqrt(Math.pow(PI, NDIM))) + GNUG);
        } else if (ITYPE == 2) {//Exponential
            SHH = Math.pow(PI2, NDIM) * (HVAR * HCORV / Math.pow(PI * (1. + HXYZ), XPON) * EXPNORM + HNUG);
            SGG = Math.pow(PI2, NDIM) * (GVAR * GCORV / Math.pow(PI * (1. + GXYZ), XPON) * EXPNORM + GNUG);
        } else {
            SHH = 0.;
            SGG = 0.;
        }

        CDELAYReal = Math.exp(-EYEReal * (X * DELAY[0] + Y * DELAY[1] + Z * DELAY[2])) * Math.cos(-EYEImag * (X * DELAY[0] + Y * DELAY[1] + Z * DELAY[2]));
        CDELAYImag = Math.exp(-EYEReal * (X * DELAY[0] + Y * DELAY[1] + Z * DELAY[2])) * Math.sin(-EYEImag * (X * DELAY[0] + Y * DELAY[1] + Z * DELAY[2]));
        double DELAMP = CDELAYReal * CDELAYReal + CDELAYImag * CDELAYImag;

        double CHG = 0.;
        double QHG = 0.;
        double CROSSReal = 0.;
        double CROSSImag = 0.;
        if (ICROSS == 1) {
            CROSSReal = ASLOPE * CDELAYReal * SHH;
            CROSSImag = ASLOPE * CDELAYImag * SHH;
            if (fgen92.COHER > 0) {
                SGG = ASLOPE * ASLOPE * SHH * DELAMP / fgen92.COHER;
            } else {
                SGG = ASLOPE * ASLOPE * SHH * DELAMP;
                CROSSReal = 0.;
                CROSSImag = 0.;
            }
        } else if (Math.abs(ICROSS) == 2) {
            double DLAMP = 0;
            //Check the SIGN of cross spectrum
            if (ICROSS < 0) {
                CHG = -Math.sqrt(SHH * SGG * fgen92.COHER - DLAMP);
            }
            if (ICROSS > 0) {
                CHG = Math.sqrt(SHH * SGG * fgen92.COHER - DLAMP);
            }
            CROSSReal = CHG;
            CROSSImag = 0;
            CROSSReal = CROSSReal * CDELAYReal - CROSSImag * CDELAYImag;
            CROSSImag = CROSSReal * CDELAYImag + CROSSImag * CDELAYReal;
        }

        /*
         * Coherency = |cross-spectrum|^2 / ( Spec(H) * Spec(G) ).
         * It should not exceed 1; otherwise an interactive fixup is offered.
         */

        CHG = CROSSReal;
        QHG = CROSSImag;
        double AMPX = CHG * CHG + QHG * QHG;
        double COHER = AMPX / SHH / SGG;
        // Same coherency check and interactive fix-up as DETERMWEB, applied here at the frequency
        // of the node being generated.
        if (COHER > 1.00001) {
            System.out.println();
            System.out.println("**********************************************");
            System.out.println("Error: theoretical coherency square > 1.0");
            System.out.println("Value is: " + COHER);
            System.out.println("The maximum (squared) cross-spectral amplitude is: " + AMPX);
            out.println("*********************************************");
            out.println("Error: theoretical coherency square > 1.0");
            out.println("Value is: " + COHER);
            out.println("For the given spectral densities, the maximum (squared) cross-spectral amplitdue is: " + AMPX);
            out.println("Coherency sq = (chg**2 + qhg**2)/shh/sgg");
            out.println("chg, qhg, shh, sqq = " + CHG + " " + QHG + " " + SHH + " " + SGG);

            System.out.println("Continue with fixup menu?(y or n)");
            BufferedReader sysin = new BufferedReader(new InputStreamReader(System.in));
            try {
                String input = sysin.readLine().trim();
                if (!input.equals("y")) {
                    System.exit(0);
                }
            } catch (IOException e) {
                System.out.println(e.getMessage());
                System.exit(0);
            }

            System.out.println();
            System.out.println("Please enter choice (I1):");
            System.out.println("1: Set co-spectrum**2 = " + AMPX + " (quad = 0.0, coher = 1.0)");
            System.out.println("2: Set quad-spectrum**2 = " + AMPX + " (co = 0.0, coher = 1.0)");
            System.out.println("3: Choose coherency and preserve ratio of co/quad");
            System.out.println("OTHER (Default): Set coherency to 1 and preserve ratio of co/quad");
            try {
                String input = sysin.readLine().trim();
                System.out.println("**********************************************");
                System.out.println();
                double SIGN = CHG / Math.abs(CHG);
                int ISIGNC = (int) SIGN;
                SIGN = QHG / Math.abs(QHG);
                int ISIGNQ = (int) SIGN;
                int IFLAG = 2;
                COHER = 1.0;
                if (input.equals("1") || Math.abs(QHG) < 1.0E-20) {
                    IFLAG = 1;
                }
                if (input.equals("2") || Math.abs(CHG) < 1.0E-20) {
                    IFLAG = 0;
                }
                if (input.equals("3")) {
                    System.out.println("Please enter squared coherency (< 1.0)");
                    COHER = Double.parseDouble(sysin.readLine().trim());
                }
                if (IFLAG == 1) {
                    CHG = Math.sqrt(AMPX) * ISIGNC;
                    QHG = 0.;
                } else if (IFLAG == 0) {
                    CHG = 0.;
                    QHG = Math.sqrt(AMPX) * ISIGNQ;
                } else {
                    double RATIO = QHG / CHG * (QHG / CHG);
                    AMPX = SHH * SGG * COHER;
                    CHG = Math.sqrt(AMPX / (1. + RATIO));
                    QHG = Math.sqrt(AMPX - CHG * CHG);
                }
            } catch (IOException e) {
                System.out.println(e.getMessage());
                System.exit(0);
            } catch (NumberFormatException e) {
                System.out.println(e.getMessage());
                System.exit(0);
            }
        }

        // Triangular factor of the joint covariance of the four amplitudes, driven by R1 to R4 of
        // variance 0.5. The H real and imaginary parts get SHH/2 each and the G parts SGG/2 each.
        // H real with G real, and H imaginary with G imaginary, share CHG/2. The quadrature
        // spectrum couples H imaginary with G real (+QHG/2) and H real with G imaginary (-QHG/2).
        double D11 = Math.sqrt(SHH);
        double D21 = 0.;
        double D31 = CHG / D11;
        double D41 = -QHG / D11;
        double D22 = D11;
        double D32 = QHG / D22;
        double D42 = CHG / D22;

        double D33;
        // Near full coherency the remainder is at most 1e-4*SGG and may round below zero, so D33
        // is set to 0 and G follows H completely.
        if (COHER >= .9999) {
            D33 = 0.;
        } else {
            // SGG - D31^2 - D32^2 equals SGG*(1 - coherency); for example, SGG 14.18 at coherency
            // 0.5 gives D33 = sqrt(7.09), about 2.66.
            D33 = Math.sqrt(SGG - D31 * D31 - D32 * D32);
        }

        double D43 = 0.;
        double D44 = D33;

        // Each deviate has variance 0.5, so each amplitude component carries half of the density.
        double DMEAN = 0.;
        double DSTDDEV = Math.sqrt(.5);

        // A positive argument continues the current sequences; two draws come from the H stream
        // and two from the G stream, so each stream's order is fixed by the node order in
        // PACK3DWEB.
        ISEED = 1;
        double R1 = DSTDDEV * GAUSH(ISEED) + DMEAN;
        double R2 = DSTDDEV * GAUSH(ISEED) + DMEAN;
        double R3 = DSTDDEV * GAUSG(ISEED) + DMEAN;
        double R4 = DSTDDEV * GAUSG(ISEED) + DMEAN;

        // SQ5 and the later SQ2 cancel, so HR ends as sqrt(FVOL)*D11*R1 with variance FVOL*SHH/2;
        // for example, FVOL 1/64 and SHH 7.09 give about 0.055.
        HR = SQ5 * Math.sqrt(FVOL) * D11 * R1;
        HC = SQ5 * Math.sqrt(FVOL) * (D21 * R1 + D22 * R2);
        GR = SQ5 * Math.sqrt(FVOL) * (D31 * R1 + D32 * R2 + D33 * R3);
        GC = SQ5 * Math.sqrt(FVOL) * (D41 * R1 + D42 * R2 + D43 * R3 + D44 * R4);
        HR = HR * SQ2;
        HC = HC * SQ2;
        GR = GR * SQ2;
        GC = GC * SQ2;
    }

    /**
     * Returns a standard normal deviate from RANH by the polar method. Two uniforms in (-1, 1) are
     * drawn until they fall inside the unit circle, and both are then turned into deviates: one is
     * returned and the other is cached in GSETH for the next call. A negative IDUM skips the cache
     * and reseeds RANH. Example: V1 0.6 and V2 0.2 give R 0.4 and FAC about 2.140, returning 0.428
     * and caching 1.284.
     */
    public static double GAUSH(int IDUM) {
        double GAUSH, V1, V2, R, FAC;
        if (ISETH != 0 && !(IDUM < 0)) {
            GAUSH = GSETH;
            ISETH = 0;
        } else {
            do {
                V1 = 2 * RANH(IDUM) - 1;
                // After the first draw IDUM is 1, so a rejected pair draws again without
                // reseeding.
                IDUM = 1;
                V2 = 2 * RANH(1) - 1;
                R = V1 * V1 + V2 * V2;
            } while (R >= 1.);
            FAC = Math.sqrt(-2. * Math.log(R) / R);
            GSETH = V1 * FAC;
            GAUSH = V2 * FAC;
            ISETH = 1;
        }
        return GAUSH;
    }

    /**
     * Same method as GAUSH, using RANG and its own cache, so the H and G streams do not disturb
     * each other.
     */
    public static double GAUSG(int IDUM) {
        double GAUSG, V1, V2, R, FAC;
        if (ISETG != 0 && !(IDUM < 0)) {
            GAUSG = GSETG;
            ISETG = 0;
        } else {
            do {
                V1 = 2 * RANG(IDUM) - 1;
                IDUM = 1;
                V2 = 2 * RANG(1) - 1;
                R = V1 * V1 + V2 * V2;
            } while (R >= 1.);
            FAC = Math.sqrt(-2.0 * Math.log(R) / R);
            GSETG = V1 * FAC;
            GAUSG = V2 * FAC;
            ISETG = 1;
        }
        return GAUSG;
    }

    /**
     * Uniform generator with a 97-slot shuffle table. On first use, or when IDUM is negative, it
     * seeds the first sequence from IDUM, derives the other two and fills the table. Each call
     * then steps all three sequences, uses the third to pick a slot, returns that slot's value and
     * refills the slot.
     */
    public static double RANH(int IDUM) {
        double RANH;
        int J;
        if (IDUM < 0 || IFFH == 0) {
            IFFH = 1;
            // A negative seed is effectively added: -5 gives 54773 + 5 = 54778 before the first
            // step.
            IX1H = (IC1 - IDUM) % M1;
            IX1H = (IA1 * IX1H + IC1) % M1;
            IX2H = IX1H % M2;
            IX1H = (IA1 * IX1H + IC1) % M1;
            IX3H = IX1H % M3;
            for (int j = 0; j < 97; j++) {
                IX1H = (IA1 * IX1H + IC1) % M1;
                IX2H = (IA2 * IX2H + IC2) % M2;
                RH[j] = (IX1H + IX2H * RM2) * RM1;
            }
            // Changes only the local copy; GAUSH and GAUSG pass 1 themselves after the first
            // draw, so a rejected pair does not reseed again.
            IDUM = 1;
        }
        IX1H = (IA1 * IX1H + IC1) % M1;
        IX2H = (IA2 * IX2H + IC2) % M2;
        IX3H = (IA3 * IX3H + IC3) % M3;
        // Integer arithmetic maps IX3H in [0, 243000) onto slots 1 to 97: IX3H 121500 gives
        // 97*121500/243000 = 48, so J is 49.
        J = 1 + 97 * IX3H / M3;
        if (J > 97 || J < 1) {
            System.out.println("J is outofbound, return 0");
            return 0;
        }
        // Returning the old value and storing a fresh one keeps the table full, so the output
        // order is shuffled relative to the sequences.
        RANH = RH[J - 1];
        RH[J - 1] = (IX1H + IX2H * RM2) * RM1;
        return RANH;
    }

    /**
     * Same generator as RANH, with its own state and table for the G stream.
     */
    public static double RANG(int IDUM) {
        double RANG;
        int J;
        if (IDUM < 0 || IFFG == 0) {
            IFFG = 1;
            IX1G = (IC1 - IDUM) % M1;
            IX1G = (IA1 * IX1G + IC1) % M1;
            IX2G = IX1G % M2;
            IX1G = (IA1 * IX1G + IC1) % M1;
            IX3G = IX1G % M3;
            for (int j = 0; j < 97; j++) {
                IX1G = (IA1 * IX1G + IC1) % M1;
                IX2G = (IA2 * IX2G + IC2) % M2;
                RG[j] = (IX1G + IX2G * RM2) * RM1;
            }
            IDUM = 1;
        }
        IX1G = (IA1 * IX1G + IC1) % M1;
        IX2G = (IA2 * IX2G + IC2) % M2;
        IX3G = (IA3 * IX3G + IC3) % M3;
        J = 1 + 97 * IX3G / M3;
        if (J > 97 || J < 1) {
            System.out.println("J is outofbound, return 0");
            return 0;
        }
        RANG = RG[J - 1];
        RG[J - 1] = (IX1G + IX2G * RM2) * RM1;
        return RANG;
    }

    /**
     * For one realization it computes the mean, variance and standard deviation of the truncated
     * corner, adds them to the run totals, and prints pooled figures on the last realization. With
     * ICAUTO set it also computes autocovariances over the full grid. Last, it adds the means to
     * the truncated corner of HFLD and GFLD. The order matters: statistics and autocovariances are
     * taken before the mean is added.
     */
    public static void GENOUTWEB(PrintStream out0, double HMEAN, double GMEAN, int IPSCRN, int ICAUTO, int IWBIN, int IWASC, int IREAL, int NREAL, int IONEXT) {
        double HSUM1 = 0;
        double HSUM2 = 0;
        int i, j, k;
        for (k = 0; k < NTRUNC[2]; k++) {
            for (j = 0; j < NTRUNC[1]; j++) {
                for (i = 0; i < NTRUNC[0]; i++) {
                    HSUM1 += HFLD[i][j][k];
                    HSUM2 += HFLD[i][j][k] * HFLD[i][j][k];
                }
            }
        }

        // Product of the truncated sizes, held as a double.
        double RN = NTRUNC[0] * NTRUNC[1] * NTRUNC[2];
        HAVG = HSUM1 / RN;
        // Sample variance with an n - 1 divisor, from the sums: values 1, 2, 3 give sum 6, sum of
        // squares 14, mean 2 and (14 - 3*4)/2 = 1.
        OHVAR = (HSUM2 - RN * HAVG * HAVG) / (RN - 1.);
        HSTD = Math.sqrt(OHVAR);
        // HFLD does not yet contain the input mean, so the mean is added to the reported figure
        // only.
        HAVG += HMEAN;

        double GSUM1 = 0.;
        double GSUM2 = 0.;

        // Without DOGFLD the G figures are reported as 0 and add nothing to the run totals.
        if (DOGFLD) {
            for (k = 0; k < NTRUNC[2]; k++) {
                for (j = 0; j < NTRUNC[1]; j++) {
                    for (i = 0; i < NTRUNC[0]; i++) {
                        GSUM1 += GFLD[i][j][k];
                        GSUM2 += GFLD[i][j][k] * GFLD[i][j][k];
                    }
                }
            }

            RN = NTRUNC[0] * NTRUNC[1] * NTRUNC[2];
            GAVG = GSUM1 / RN;
            OGVAR = (GSUM2 - RN * GAVG * GAVG) / (RN - 1.);
            GSTD = Math.sqrt(OGVAR);
            GAVG += GMEAN;
        } else {
            GAVG = 0.;
            OGVAR = 0.;
            GSTD = 0.;
        }

        if (IREAL == 1) {
            out0.println("1");
        }
        // These copies keep this realization's figures, because on the last realization HAVG and
        // the others are replaced by pooled ones.
        hAvg = HAVG;
        gAvg = GAVG;
        oHvar = OHVAR;
        oGvar = OGVAR;
        hStd = HSTD;
        gStd = GSTD;
        out0.println();
        out0.println();
        out0.println(" ----------------------- REALIZATION NUMBER " + IREAL + " -------------------------");
        out0.println();
        out0.println(" Output statistical properties (truncated field)");
        out0.println("    Means                              " + HAVG + "       " + GAVG);
        out0.println("    Variances                          " + OHVAR + "       " + OGVAR);
        out0.println("    Standard deviations                " + HSTD + "       " + GSTD);

        //Add to cumulative stats
        SUMH += HSUM1;
        SUMG += GSUM1;
        SSQH += HSUM2;
        SSQG += GSUM2;
        // SUMPTS grows by the truncated point count for each realization and is the divisor of the
        // pooled mean.
        SUMPTS += RN;

        //On the last realization, output the cumulative statistics
        if (IREAL == NREAL) {
            HAVG = SUMH / SUMPTS;
            GAVG = SUMG / SUMPTS;
            // Pooled over all realizations with an n - 1 divisor; with a single realization this
            // matches the figures above.
            OHVAR = (SSQH - SUMPTS * HAVG * HAVG) / (SUMPTS - 1.);
            OGVAR = (SSQG - SUMPTS * GAVG * GAVG) / (SUMPTS - 1.);
            HSTD = Math.sqrt(OHVAR);
            GSTD = Math.sqrt(OGVAR);
            HAVG += HMEAN;
            // The G mean is added only with DOGFLD, so the G reports otherwise stay 0.
            if (DOGFLD) {
                GAVG += GMEAN;
            }
            out0.println();
            out0.println();
            out0.println(" ----------------------- CUMULATIVE  STATISTICS -------------------------");
            out0.println();
            out0.println(" Output statistical properties (truncated field)");
            out0.println("    Means                              " + HAVG + "       " + GAVG);
            out0.println("    Variances                          " + OHVAR + "       " + OGVAR);
            out0.println("    Standard deviations                " + HSTD + "       " + GSTD);
        }
        //Automatic calculation of autocovariances
        if (ICAUTO == 1) {
            if (IPSCRN == 1) {
                System.out.println(" Calculating autocovariances");
            }
            // Products at lag LAG along x over the full grid, taken before the mean is added, with
            // no mean subtracted. Example: NFULL[0] 4 at lag 1 gives pairs (1,0), (2,1) and (3,2)
            // in each row, so NPAIRS is 3*NFULL[1]*NFULL[2].
            for (int LAG = 1; LAG <= NFULL[0] - 1; LAG++) {
                double HSUM = 0.;
                double GSUM = 0.;
                for (k = 0; k < NFULL[2]; k++) {
                    for (j = 0; j < NFULL[1]; j++) {
                        for (i = 0; i < NFULL[0] - LAG; i++) {
                            HSUM += HFLD[i + LAG][j][k] * HFLD[i][j][k];
                            if (DOGFLD) {
                                GSUM += GFLD[i + LAG][j][k] * GFLD[i][j][k];
                            }
                        }
                    }
                }
                int NPAIRS = (NFULL[0] - LAG) * NFULL[1] * NFULL[2];
                double HCOV = HSUM / NPAIRS;
                double GCOV = GSUM / NPAIRS;
                // HCOVI receives lags 1 to NFULL[0]-1, which fits because NFULL[0] is at most
                // MAXN1.
                HCOVI[LAG] = HCOV;
            }

            // The y pass needs more than one row; NPAIRS counts the rows left after the lag times
            // the x and z sizes.
            if (NFULL[1] > 1) {
                for (int LAG = 1; LAG <= NFULL[1] - 1; LAG++) {
                    double HSUM = 0.;
                    double GSUM = 0.;
                    for (k = 0; k < NFULL[2]; k++) {
                        for (j = 0; j < NFULL[1] - LAG; j++) {
                            for (i = 0; i < NFULL[0]; i++) {
                                HSUM += HFLD[i][j + LAG][k] * HFLD[i][j][k];
                                if (DOGFLD) {
                                    GSUM += GFLD[i][j + LAG][k] * GFLD[i][j][k];
                                }
                            }
                        }
                    }
                    int NPAIRS = (NFULL[1] - LAG) * NFULL[0] * NFULL[2];
                    double HCOV = HSUM / NPAIRS;
                    double GCOV = GSUM / NPAIRS;
                    HCOVJ[LAG] = HCOV;
                }
            }

            // The z pass needs more than one layer, which setPara_cal's MAXN3 check does not
            // allow.
            if (NFULL[2] > 1) {
                for (int LAG = 1; LAG <= NFULL[2] - 1; LAG++) {
                    double HSUM = 0.;
                    double GSUM = 0.;
                    for (k = 0; k < NFULL[2] - LAG; k++) {
                        for (j = 0; j < NFULL[1]; j++) {
                            for (i = 0; i < NFULL[0]; i++) {
                                HSUM += HFLD[i][j][k + LAG] * HFLD[i][j][k];
                                if (DOGFLD) {
                                    GSUM += GFLD[i][j][k + LAG] * GFLD[i][j][k];
                                }
                            }
                        }
                    }
                    int NPAIRS = (NFULL[2] - LAG) * NFULL[0] * NFULL[1];
                    double HCOV = HSUM / NPAIRS;
                    double GCOV = GSUM / NPAIRS;
                }
            }
        }

        // Only the NTRUNC corner gets the mean; points beyond it keep their values without the
        // mean.
        for (k = 0; k < NTRUNC[2]; k++) {
            for (j = 0; j < NTRUNC[1]; j++) {
                for (i = 0; i < NTRUNC[0]; i++) {
                    HFLD[i][j][k] = HMEAN + HFLD[i][j][k];
                }
            }
        }
        if (DOGFLD) {
            for (k = 0; k < NTRUNC[2]; k++) {
                for (j = 0; j < NTRUNC[1]; j++) {
                    for (i = 0; i < NTRUNC[0]; i++) {
                        GFLD[i][j][k] = GMEAN + GFLD[i][j][k];
                    }
                }
            }

        }

        // Only prints a message; nothing is written to a file here.
        if (IWASC == 1 && IREAL == IONEXT && IPSCRN == 1) {
            System.out.println(" Writing truncated fields to disk (free-format)");
        }
    }

    /**
     * Builds one realization in HFLD. On the first realization it reseeds both streams; PACK3DWEB
     * then fills the spectral arrays, FT4D transforms H in place, and the real part of the result
     * over the full grid is copied into HFLD, and into GFLD when DOGFLD is set.
     */
    public static void GENFLDWEB(PrintStream out0, int[] NFULL, int ISEEDH, int ISEEDG, int ITYPE, int ICROSS, double[] SSTEP, double HVAR, double GVAR, double HMEAN, double GMEAN, double HNUG, double GNUG, double COHER, double[] HLAMDA, double[] GLAMDA, double ASLOPE, double[] DELAY, double[] WORK, int IPSCRN, int IREAL, boolean DOGFLD) {
        if (IREAL == 1) {
            // Negative seeds force RANH and RANG to rebuild their tables; the returned deviate is
            // discarded, but its partner stays cached and is the first one STOCHAWEB receives.
            GAUSH(-Math.abs(ISEEDH));
            GAUSG(-Math.abs(ISEEDG));
        }
        if (IPSCRN == 1) {
            System.out.println(" Packing 3-D arrays");
        }
        PACK3DWEB(out0, NFULL[0], NFULL[1], NFULL[2], 1, WORK, SSTEP, ITYPE, ICROSS, HVAR, GVAR, HMEAN, GMEAN, HNUG, GNUG, COHER, HLAMDA, GLAMDA, ASLOPE, DELAY);
        int ISIGN = 1;
        if (IPSCRN == 1) {
            System.out.println(" Inverting Fourier transform for H");
        }
        // ISIGN 1 gives the positive exponent exp(+i*2*pi*m*n/N) in both FFTMD and SFT4D, with no
        // 1/N factor.
        FT4D(NFULL[0], NFULL[1], NFULL[2], 1, ISIGN);

        if (DOGFLD) {
            if (IPSCRN == 1) {
                System.out.println(" Inverting Fourier transform for G");
            }
            FT4DG(NFULL[0], NFULL[1], NFULL[2], 1, ISIGN);
        }

        int i, j, k, L, pi, pj, pk;
        boolean flag;
        flag = true;
        pi = pj = pk = 0;

        //fill the field arrays alternately from real and imaginary parts
        for (k = 0; k < MAXN3; k++) {
            for (j = 0; j < MAXN2; j++) {
                for (i = 0; i < MAXN1; i++) {
                    if (flag) {
                        HFLD[i][j][k] = HReal[pi][pj][pk][0];
                        GFLD[i][j][k] = GReal[pi][pj][pk][0];
                        flag = false;
                    } else {
                        HFLD[i][j][k] = HImag[pi][pj][pk][0];
                        GFLD[i][j][k] = GImag[pi][pj][pk][0];
                        flag = true;
                    }
                    // The source indices walk x first, then y, then z, one step per target cell.
                    if (pi < MAXN1 - 1) {
                        pi++;
                    } else if (pj < MAXN2 - 1) {
                        pj++;
                        pi = 0;
                    } else {
                        pk++;
                        pj = 0;
                        pi = 0;
                    }
                }
            }
        }

        // Over the full grid, the real part of the transformed H replaces the values written
        // above; the fourth index is 0 because MAXN4 is 1, and the imaginary part is not kept.
        L = 0;
        k = 0;
        while (k < NFULL[2]) {
            for (j = 0; j < NFULL[1]; j++) {
                for (i = 0; i < NFULL[0]; i++) {
                    HFLD[i][j][k] = HReal[i][j][k][L];
                }
            }
            k++;
        }

        if (DOGFLD) {
            for (k = 0; k < NFULL[2]; k++) {
                for (j = 0; j < NFULL[1]; j++) {
                    for (i = 0; i < NFULL[0]; i++) {
                        GFLD[i][j][k] = GReal[i][j][k][L];
                    }
                }
            }
        }
    }

    /**
     * Fills the complex spectral arrays for H and G. For each node it calls STOCHAWEB, stores the
     * amplitude at that index and stores the complex conjugate at the mirrored index, so the
     * transformed field comes out real. It then zeroes the zero-frequency term and makes the
     * Nyquist terms real. The branch is chosen by an NDIM computed from N2 and N3.
     */
    public static void PACK3DWEB(PrintStream out0, int N1, int N2, int N3, int N4, double[] WORK, double[] SSTEP, int ITYPE, int ICROSS, double HVAR, double GVAR, double HMEAN, double GMEAN, double HNUG, double GNUG, double COHER, double[] HLAMDA, double[] GLAMDA, double ASLOP, double[] DELAY) {
        int L = 0;
        // AMODEL resets FX, FY, FZ and FVOL for this grid before STOCHAWEB reads them.
        AMODEL(N1, N2, N3, HVAR, GVAR, HNUG, GNUG, ITYPE, ICROSS, COHER, HLAMDA, GLAMDA, ASLOP, DELAY);

        int NDIM = 3;
        if (N3 == 1) {
            NDIM = 2;
        }
        if (N2 == 1) {
            NDIM = 1;
        }

        if (NDIM == 3) {
            // Positive frequency p is stored at index p and its negative at 2*N1O2 - p, which is
            // N1 - p for even N1. Example with N1 8: p 1 goes to slots 1 and 7, while p 4 lands in
            // slot 4 both times, the Nyquist slot corrected at the end.
            int N1O2 = N1 / 2;
            int N2O2 = N2 / 2;
            int N3O2 = N3 / 2;
            // Each (I, J, K) makes four STOCHAWEB calls, for the sign patterns (+,+,+), (+,-,+),
            // (+,-,-) and (+,+,-); each result is also stored conjugated at the opposite pattern,
            // which covers all eight octants.
            for (int K = 0; K < N3O2; K++) {
                for (int J = 0; J < N2O2; J++) {
                    for (int I = 0; I < N1O2; I++) {
                        STOCHAWEB(out0, I + 1, J + 1, K + 1);
                        HReal[I + 1][J + 1][K + 1][L] = HR;
                        HImag[I + 1][J + 1][K + 1][L] = HC;
                        GReal[I + 1][J + 1][K + 1][L] = GR;
                        GImag[I + 1][J + 1][K + 1][L] = GC;
                        HReal[2 * N1O2 - I - 1][2 * N2O2 - J - 1][2 * N3O2 - K - 1][L] = HR;
                        HImag[2 * N1O2 - I - 1][2 * N2O2 - J - 1][2 * N3O2 - K - 1][L] = -HC;
                        GReal[2 * N1O2 - I - 1][2 * N2O2 - J - 1][2 * N3O2 - K - 1][L] = GR;
                        GImag[2 * N1O2 - I - 1][2 * N2O2 - J - 1][2 * N3O2 - K - 1][L] = -GC;
                        STOCHAWEB(out0, I + 1, -J - 1, K + 1);
                        HReal[I + 1][2 * N2O2 - 1 - J][K + 1][L] = HR;
                        HImag[I + 1][2 * N2O2 - 1 - J][K + 1][L] = HC;
                        GReal[I + 1][2 * N2O2 - 1 - J][K + 1][L] = GR;
                        GImag[I + 1][2 * N2O2 - 1 - J][K + 1][L] = GC;
                        HReal[2 * N1O2 - I - 1][J + 1][2 * N3O2 - K - 1][L] = HR;
                        HImag[2 * N1O2 - I - 1][J + 1][2 * N3O2 - K - 1][L] = -HC;
                        GReal[2 * N1O2 - I - 1][J + 1][2 * N3O2 - K - 1][L] = GR;
                        GImag[2 * N1O2 - I - 1][J + 1][2 * N3O2 - K - 1][L] = -GC;
                        STOCHAWEB(out0, I + 1, -J - 1, -K - 1);
                        HReal[I + 1][2 * N2O2 - J - 1][2 * N3O2 - 1 - K][L] = HR;
                        HImag[I + 1][2 * N2O2 - J - 1][2 * N3O2 - 1 - K][L] = HC;
                        GReal[I + 1][2 * N2O2 - J - 1][2 * N3O2 - 1 - K][L] = GR;
                        GImag[I + 1][2 * N2O2 - J - 1][2 * N3O2 - 1 - K][L] = GC;
                        HReal[2 * N1O2 - I - 1][J + 1][K + 1][L] = HR;
                        HImag[2 * N1O2 - I - 1][J + 1][K + 1][L] = -HC;
                        GReal[2 * N1O2 - I - 1][J + 1][K + 1][L] = GR;
                        GImag[2 * N1O2 - I - 1][J + 1][K + 1][L] = -GC;
                        STOCHAWEB(out0, I + 1, J + 1, -K - 1);
                        HReal[I + 1][J + 1][2 * N3O2 - 1 - K][L] = HR;
                        HImag[I + 1][J + 1][2 * N3O2 - 1 - K][L] = HC;
                        GReal[I + 1][J + 1][2 * N3O2 - 1 - K][L] = GR;
                        GImag[I + 1][J + 1][2 * N3O2 - 1 - K][L] = GC;
                        HReal[2 * N1O2 - I - 1][2 * N2O2 - J - 1][K + 1][L] = HR;
                        HImag[2 * N1O2 - I - 1][2 * N2O2 - J - 1][K + 1][L] = -HC;
                        GReal[2 * N1O2 - I - 1][2 * N2O2 - J - 1][K + 1][L] = GR;
                        GImag[2 * N1O2 - I - 1][2 * N2O2 - J - 1][K + 1][L] = -GC;
                    }
                }
            }

            // Plane of zero x frequency: two calls cover (0,+,+) and (0,-,+), and their conjugates
            // fill (0,-,-) and (0,+,-).
            for (int K = 0; K < N3O2; K++) {
                for (int J = 0; J < N2O2; J++) {
                    STOCHAWEB(out0, 0, J + 1, K + 1);
                    HReal[0][J + 1][K + 1][L] = HR;
                    HImag[0][J + 1][K + 1][L] = HC;
                    GReal[0][J + 1][K + 1][L] = GR;
                    GImag[0][J + 1][K + 1][L] = GC;
                    HReal[0][2 * N2O2 - J - 1][2 * N3O2 - K - 1][L] = HR;
                    HImag[0][2 * N2O2 - J - 1][2 * N3O2 - K - 1][L] = -HC;
                    GReal[0][2 * N2O2 - J - 1][2 * N3O2 - K - 1][L] = GR;
                    GImag[0][2 * N2O2 - J - 1][2 * N3O2 - K - 1][L] = -GC;
                    STOCHAWEB(out0, 0, -J - 1, K + 1);
                    HReal[0][2 * N2O2 - 1 - J][K + 1][L] = HR;
                    HImag[0][2 * N2O2 - 1 - J][K + 1][L] = HC;
                    GReal[0][2 * N2O2 - 1 - J][K + 1][L] = GR;
                    GImag[0][2 * N2O2 - 1 - J][K + 1][L] = GC;
                    HReal[0][J + 1][2 * N3O2 - K - 1][L] = HR;
                    HImag[0][J + 1][2 * N3O2 - K - 1][L] = -HC;
                    GReal[0][J + 1][2 * N3O2 - K - 1][L] = GR;

                    GImag[0][J + 1][2 * N3O2 - K - 1][L] = -GC;
                }
            }

            // Plane of zero y frequency, with the same pattern over x and z.
            for (int K = 0; K < N3O2; K++) {
                for (int I = 0; I < N1O2; I++) {
                    STOCHAWEB(out0, I + 1, 0, K + 1);
                    HReal[I + 1][0][K + 1][L] = HR;
                    HImag[I + 1][0][K + 1][L] = HC;
                    GReal[I + 1][0][K + 1][L] = GR;
                    GImag[I + 1][0][K + 1][L] = GC;
                    HReal[2 * N1O2 - I - 1][0][2 * N3O2 - K - 1][L] = HR;
                    HImag[2 * N1O2 - I - 1][0][2 * N3O2 - K - 1][L] = -HC;
                    GReal[2 * N1O2 - I - 1][0][2 * N3O2 - K - 1][L] = GR;
                    GImag[2 * N1O2 - I - 1][0][2 * N3O2 - K - 1][L] = -GC;
                    STOCHAWEB(out0, I + 1, 0, -K - 1);
                    HReal[I + 1][0][2 * N3O2 - K - 1][L] = HR;
                    HImag[I + 1][0][2 * N3O2 - K - 1][L] = HC;
                    GReal[I + 1][0][2 * N3O2 - K - 1][L] = GR;
                    GImag[I + 1][0][2 * N3O2 - K - 1][L] = GC;
                    HReal[2 * N1O2 - 1 - I][0][K + 1][L] = HR;
                    HImag[2 * N1O2 - 1 - I][0][K + 1][L] = -HC;
                    GReal[2 * N1O2 - 1 - I][0][K + 1][L] = GR;
                    GImag[2 * N1O2 - 1 - I][0][K + 1][L] = -GC;
                }
            }
            // Plane of zero z frequency, with the same pattern over x and y.
            for (int J = 0; J < N2O2; J++) {
                for (int I = 0; I < N1O2; I++) {
                    STOCHAWEB(out0, I + 1, -J - 1, 0);
                    HReal[I + 1][2 * N2O2 - J - 1][0][L] = HR;
                    HImag[I + 1][2 * N2O2 - J - 1][0][L] = HC;
                    GReal[I + 1][2 * N2O2 - J - 1][0][L] = GR;
                    GImag[I + 1][2 * N2O2 - J - 1][0][L] = GC;
                    HReal[2 * N1O2 - 1 - I][J + 1][0][L] = HR;
                    HImag[2 * N1O2 - 1 - I][J + 1][0][L] = -HC;
                    GReal[2 * N1O2 - 1 - I][J + 1][0][L] = GR;
                    GImag[2 * N1O2 - 1 - I][J + 1][0][L] = -GC;
                    STOCHAWEB(out0, I + 1, J + 1, 0);
                    HReal[I + 1][J + 1][0][L] = HR;
                    HImag[I + 1][J + 1][0][L] = HC;
                    GReal[I + 1][J + 1][0][L] = GR;
                    GImag[I + 1][J + 1][0][L] = GC;
                    HReal[2 * N1O2 - I - 1][2 * N2O2 - J - 1][0][L] = HR;
                    HImag[2 * N1O2 - I - 1][2 * N2O2 - J - 1][0][L] = -HC;
                    GReal[2 * N1O2 - I - 1][2 * N2O2 - J - 1][0][L] = GR;
                    GImag[2 * N1O2 - I - 1][2 * N2O2 - J - 1][0][L] = -GC;
                }
            }
            // The axes follow: each positive frequency on x, y and z in turn, with its conjugate
            // at the negative index.
            for (int I = 0; I < N1O2; I++) {
                STOCHAWEB(out0, I + 1, 0, 0);
                HReal[I + 1][0][0][L] = HR;
                HImag[I + 1][0][0][L] = HC;
                GReal[I + 1][0][0][L] = GR;
                GImag[I + 1][0][0][L] = GC;
                HReal[2 * N1O2 - I - 1][0][0][L] = HR;
                HImag[2 * N1O2 - I - 1][0][0][L] = -HC;
                GReal[2 * N1O2 - I - 1][0][0][L] = GR;
                GImag[2 * N1O2 - I - 1][0][0][L] = -GC;
            }

            for (int J = 0; J < N2O2; J++) {
                STOCHAWEB(out0, 0, J + 1, 0);
                HReal[0][J + 1][0][L] = HR;
                HImag[0][J + 1][0][L] = HC;
                GReal[0][J + 1][0][L] = GR;
                GImag[0][J + 1][0][L] = GC;
                HReal[0][2 * N2O2 - J - 1][0][L] = HR;
                HImag[0][2 * N2O2 - J - 1][0][L] = -HC;
                GReal[0][2 * N2O2 - J - 1][0][L] = GR;
                GImag[0][2 * N2O2 - J - 1][0][L] = -GC;
            }

            for (int K = 0; K < N3O2; K++) {
                STOCHAWEB(out0, 0, 0, K + 1);
                HReal[0][0][K + 1][L] = HR;
                HImag[0][0][K + 1][L] = HC;
                GReal[0][0][K + 1][L] = GR;
                GImag[0][0][K + 1][L] = GC;
                HReal[0][0][2 * N3O2 - K - 1][L] = HR;

                HImag[0][0][2 * N3O2 - K - 1][L] = -HC;
                GReal[0][0][2 * N3O2 - K - 1][L] = GR;
                GImag[0][0][2 * N3O2 - K - 1][L] = -GC;
            }

            //ComplexArray symmetry
            HReal[0][0][0][L] = 0.;
            // Zeroing the zero-frequency term makes the transformed field sum to zero over the
            // full grid, which is why GENINPWEB leaves the origin out of the integrated spectrum.
            HImag[0][0][0][L] = 0.;
            GReal[0][0][0][L] = 0.;

            GImag[0][0][0][L] = 0.;
            // Each Nyquist point is its own mirror, so only a real part can be kept; multiplying
            // it by SQ2 doubles its variance from FVOL*S/2 to FVOL*S.
            HReal[N1O2][N2O2][N3O2][L] = SQ2 * HReal[N1O2][N2O2][N3O2][L];
            HImag[N1O2][N2O2][N3O2][L] = 0.;
            GReal[N1O2][N2O2][N3O2][L] = SQ2 * GReal[N1O2][N2O2][N3O2][L];

            GImag[N1O2][N2O2][N3O2][L] = 0.;
            HReal[0][N2O2][N3O2][L] = SQ2 * HReal[0][N2O2][N3O2][L];
            HImag[0][N2O2][N3O2][L] = 0.;
            GReal[0][N2O2][N3O2][L] = SQ2 * GReal[0][N2O2][N3O2][L];

            GImag[0][N2O2][N3O2][L] = 0.;
            HReal[N1O2][0][N3O2][L] = SQ2 * HReal[N1O2][0][N3O2][L];
            HImag[N1O2][0][N3O2][L] = 0.;
            GReal[N1O2][0][N3O2][L] = SQ2 * GReal[N1O2][0][N3O2][L];

            GImag[N1O2][0][N3O2][L] = 0.;
            HReal[N1O2][N2O2][0][L] = SQ2 * HReal[N1O2][N2O2][0][L];
            HImag[N1O2][N2O2][0][L] = 0.;
            GReal[N1O2][N2O2][0][L] = SQ2 * GReal[N1O2][N2O2][0][L];

            GImag[N1O2][N2O2][0][L] = 0.;
            HReal[N1O2][0][0][L] = SQ2 * HReal[N1O2][0][0][L];
            HImag[N1O2][0][0][L] = 0.;
            GReal[N1O2][0][0][L] = SQ2 * GReal[N1O2][0][0][L];

            GImag[N1O2][0][0][L] = 0.;
            HReal[0][N2O2][0][L] = SQ2 * HReal[0][N2O2][0][L];
            HImag[0][N2O2][0][L] = 0.;
            GReal[0][N2O2][0][L] = SQ2 * GReal[0][N2O2][0][L];

            GImag[0][N2O2][0][L] = 0.;
            HReal[0][0][N3O2][L] = SQ2 * HReal[0][0][N3O2][L];
            HImag[0][0][N3O2][L] = 0.;

            GReal[0][0][N3O2][L] = SQ2 * GReal[0][0][N3O2][L];
            GImag[0][0][N3O2][L] = 0.;
        } else if (NDIM == 2) {
            int N1O2 = N1 / 2;
            int N2O2 = N2 / 2;
            // Two calls per (I, J) cover (+,+) and (+,-), and their conjugates fill (-,-) and
            // (-,+).
            for (int J = 0; J < N2O2; J++) {
                for (int I = 0; I < N1O2; I++) {
                    STOCHAWEB(out0, I + 1, J + 1, 0);
                    HReal[I + 1][J + 1][0][L] = HR;
                    HImag[I + 1][J + 1][0][L] = HC;
                    GReal[I + 1][J + 1][0][L] = GR;
                    GImag[I + 1][J + 1][0][L] = GC;
                    HReal[2 * N1O2 - I - 1][2 * N2O2 - J - 1][0][L] = HR;
                    HImag[2 * N1O2 - I - 1][2 * N2O2 - J - 1][0][L] = -HC;
                    GReal[2 * N1O2 - I - 1][2 * N2O2 - J - 1][0][L] = GR;
                    GImag[2 * N1O2 - I - 1][2 * N2O2 - J - 1][0][L] = -GC;
                    STOCHAWEB(out0, I + 1, -(J + 1), 0);
                    HReal[I + 1][2 * N2O2 - J - 1][0][L] = HR;
                    HImag[I + 1][2 * N2O2 - J - 1][0][L] = HC;
                    GReal[I + 1][2 * N2O2 - J - 1][0][L] = GR;
                    GImag[I + 1][2 * N2O2 - J - 1][0][L] = GC;
                    HReal[2 * N1O2 - 1 - I][J + 1][0][L] = HR;
                    HImag[2 * N1O2 - 1 - I][J + 1][0][L] = -HC;
                    GReal[2 * N1O2 - 1 - I][J + 1][0][L] = GR;
                    GImag[2 * N1O2 - 1 - I][J + 1][0][L] = -GC;
                }
            }

            for (int I = 0; I < N1O2; I++) {
                STOCHAWEB(out0, I + 1, 0, 0);
                HReal[I + 1][0][0][L] = HR;
                HImag[I + 1][0][0][L] = HC;
                GReal[I + 1][0][0][L] = GR;
                GImag[I + 1][0][0][L] = GC;
                HReal[2 * N1O2 - I - 1][0][0][L] = HR;
                HImag[2 * N1O2 - I - 1][0][0][L] = -HC;
                GReal[2 * N1O2 - I - 1][0][0][L] = GR;
                GImag[2 * N1O2 - I - 1][0][0][L] = -GC;
            }
            for (int J = 0; J < N2O2; J++) {
                STOCHAWEB(out0, 0, J + 1, 0);
                HReal[0][J + 1][0][L] = HR;
                HImag[0][J + 1][0][L] = HC;
                GReal[0][J + 1][0][L] = GR;

                GImag[0][J + 1][0][L] = GC;
                HReal[0][2 * N2O2 - J - 1][0][L] = HR;
                HImag[0][2 * N2O2 - J - 1][0][L] = -HC;
                GReal[0][2 * N2O2 - J - 1][0][L] = GR;
                GImag[0][2 * N2O2 - J - 1][0][L] = -GC;
            }
            //ComplexArray symmetry
            HReal[0][0][0][L] = 0.;
            HImag[0][0][0][L] = 0.;
            GReal[0][0][0][L] = 0.;
            GImag[0][0][0][L] = 0.;
            // Nyquist points of the 2-D grid, made real and scaled by SQ2.
            HReal[N1O2][N2O2][0][L] = SQ2 * HReal[N1O2][N2O2][0][L];
            HImag[N1O2][N2O2][0][L] = 0.;
            GReal[N1O2][N2O2][0][L] = SQ2 * GReal[N1O2][N2O2][0][L];
            GImag[N1O2][N2O2][0][L] = 0.;
            HReal[N1O2][0][0][L] = SQ2 * HReal[N1O2][0][0][L];
            HImag[N1O2][0][0][L] = 0.;
            GReal[N1O2][0][0][L] = SQ2 * GReal[N1O2][0][0][L];
            GImag[N1O2][0][0][L] = 0.;
            HReal[0][N2O2][0][L] = SQ2 * HReal[0][N2O2][0][L];
            HImag[0][N2O2][0][L] = 0.;
            GReal[0][N2O2][0][L] = SQ2 * GReal[0][N2O2][0][L];
            GImag[0][N2O2][0][L] = 0.;

        } else if (NDIM == 1) {
            int N1O2 = N1 / 2;
            for (int I = 0; I < N1O2; I++) {
                STOCHAWEB(out0, I + 1, 0, 0);
                HReal[I + 1][0][0][L] = HR;
                HImag[I + 1][0][0][L] = HC;
                GReal[I + 1][0][0][L] = GR;
                GImag[I + 1][0][0][L] = GC;
                HReal[2 * N1O2 - I - 1][0][0][L] = HR;
                HImag[2 * N1O2 - I - 1][0][0][L] = -HC;
                GReal[2 * N1O2 - I - 1][0][0][L] = GR;
                GImag[2 * N1O2 - I - 1][0][0][L] = -GC;
            }
            //ComplexArray symmetry
            HReal[0][0][0][L] = 0.;
            HImag[0][0][0][L] = 0.;
            GReal[0][0][0][L] = 0.;
            GImag[0][0][0][L] = 0.;
            HReal[N1O2][0][0][L] = SQ2 * HReal[N1O2][0][0][L];
            HImag[N1O2][0][0][L] = 0.;
            GReal[N1O2][0][0][L] = SQ2 * GReal[N1O2][0][0][L];
            GImag[N1O2][0][0][L] = 0.;
        }
    }

    //Compute 4D Fourier transform of the H arrays for use by GENFLDWEB
    public static void FT4D(int NP1, int NP2, int NP3, int NP4, int ISIGN) {
        int[] NN = new int[4];
        int[] IFLAG = new int[4];
        double[] EXPN = new double[4];

        NN[0] = NP1;
        NN[1] = NP2;
        NN[2] = NP3;
        NN[3] = NP4;

        for (int i = 0; i < 4; i++) {
            // Example: 48 points give a log2 of about 5.585, which rounds to 6 and is flagged; an
            // axis of one point is never flagged, because a flag needs more than one point.
            EXPN[i] = Math.log(NN[i]) / Math.log(2);
            IFLAG[i] = 0;
        }

        //flag every dimension that is not a power of 2
        int IEXPN;
        double DIFF;
        int ISUM = 0;
        for (int i = 0; i < 4; i++) {
            IEXPN = (int) Math.round(EXPN[i]);
            DIFF = Math.abs(IEXPN - EXPN[i]);
            if (DIFF > 1E-15) {
                if (NN[i] > 1) {
                    IFLAG[i] = 1;
                }
            }
            ISUM += IFLAG[i];
        }

        // A single flagged axis sends every axis to SFT4D, which still uses FFTMD on the unflagged
        // ones.
        if (ISUM > 0) {
            System.out.println(" *** WARNING: Slow Fourier Transform being used ");
            SFT4D(NP1, NP2, NP3, NP4, ISIGN, IFLAG);
        } else {
            FFT4D(NP1, NP2, NP3, NP4, ISIGN);
        }
    }

    //Slow Fourier transform, used when some dimension is not a power of 2
    public static void SFT4D(int NP1, int NP2, int NP3, int NP4, int ISIGN, int[] IFLAG) {
        int[] NN = new int[4];
        int[] NSLICE = new int[4];
        NN[0] = NP1;
        NN[1] = NP2;
        NN[2] = NP3;
        NN[3] = NP4;

        double CWORKReal;
        double CWORKImag;
        double CSUMReal;
        double CSUMImag;

        // ARG1 is i*ISIGN, so the kernel is exp(i*ISIGN*2*pi*m*n/N).
        double ARG1Real = 0.;
        double ARG1Imag = ISIGN;

        if (NN[0] >= 2) {
            for (int L = 0; L < NN[3]; L++) {
                for (int K = 0; K < NN[2]; K++) {
                    for (int J = 0; J < NN[1]; J++) {
                        // Element n goes to WORK[2n+1] and WORK[2n+2]; for example, I1 4 is
                        // element 2, stored in WORK[5] and WORK[6].
                        for (int I1 = 0; I1 < 2 * NN[0]; I1 += 2) {
                            WORK[I1 + 1] = HReal[(I1 + 1) / 2][J][K][L];
                            WORK[I1 + 2] = HImag[(I1 + 1) / 2][J][K][L];
                        }
                        if (IFLAG[0] > 0) {
                            //discrete instead of fast Fourier transform
                            for (int M = 0; M < NN[0]; M++) {
                                // Direct sum for output m at angular frequency 2*pi*m/N. Results
                                // go back into the H arrays while the input line stays in WORK, so
                                // the writes do not disturb later sums; the cost grows with N
                                // squared per line.
                                double RATIO = (double) M / NN[0];
                                double AFREQ = RATIO * 2. * 3.141592654;
                                CSUMReal = 0.;
                                CSUMImag = 0.;
                                for (int N = 1; N <= 2 * NN[0]; N += 2) {
                                    CWORKReal = WORK[N];
                                    CWORKImag = WORK[N + 1];
                                    int tempn = (N + 1) / 2 - 1;
                                    double tempReal = Math.exp(ARG1Real * AFREQ * tempn) * Math.cos(ARG1Imag * AFREQ * tempn);
                                    double tempImag = Math.exp(ARG1Real * AFREQ * tempn) * Math.sin(ARG1Imag * AFREQ * tempn);
                                    CSUMReal = CSUMReal + CWORKReal * tempReal - CWORKImag * tempImag;
                                    CSUMImag = CSUMImag + CWORKReal * tempImag + CWORKImag * tempReal;
                                }
                                HReal[M][J][K][L] = CSUMReal;
                                HImag[M][J][K][L] = CSUMImag;
                            }
                        } else {
                            //Fast Fourier Transform
                            NSLICE[0] = NN[0];
                            FFTMD(NSLICE, 1, ISIGN);
                            for (int I1 = 0; I1 < 2 * NN[0]; I1 += 2) {
                                HReal[(I1 + 1) / 2][J][K][L] = WORK[I1 + 1];
                                HImag[(I1 + 1) / 2][J][K][L] = WORK[I1 + 2];
                            }
                        }
                    }
                }
            }
        }

        // y axis: the same steps, for each x, z and fourth index.
        if (NN[1] >= 2) {
            for (int L = 0; L < NN[3]; L++) {
                for (int K = 0; K < NN[2]; K++) {
                    for (int I1 = 0; I1 < NN[0]; I1++) {
                        for (int J = 0; J < 2 * NN[1]; J += 2) {
                            WORK[J + 1] = HReal[I1][(J + 1) / 2][K][L];
                            WORK[J + 2] = HImag[I1][(J + 1) / 2][K][L];
                        }
                        if (IFLAG[1] > 0) {
                            //discrete instead of fast Fourier transform
                            for (int M = 0; M < NN[1]; M++) {
                                double RATIO = (double) M / NN[1];
                                double AFREQ = RATIO * 2. * 3.141592654;
                                CSUMReal = 0.;
                                CSUMImag = 0.;
                                for (int N = 1; N <= 2 * NN[1]; N += 2) {
                                    CWORKReal = WORK[N];
                                    CWORKImag = WORK[N + 1];
                                    int tempn = (N + 1) / 2 - 1;
                                    double tempReal = Math.exp(ARG1Real * AFREQ * tempn) * Math.cos(ARG1Imag * AFREQ * tempn);
                                    double tempImag = Math.exp(ARG1Real * AFREQ * tempn) * Math.sin(ARG1Imag * AFREQ * tempn);
                                    CSUMReal = CSUMReal + CWORKReal * tempReal - CWORKImag * tempImag;
                                    CSUMImag = CSUMImag + CWORKReal * tempImag + CWORKImag * tempReal;
                                }
                                HReal[I1][M][K][L] = CSUMReal;
                                HImag[I1][M][K][L] = CSUMImag;
                            }
                        } else {
                            //Fast Fourier Transform
                            NSLICE[0] = NN[1];
                            FFTMD(NSLICE, 1, ISIGN);
                            for (int J = 0; J < 2 * NN[1]; J += 2) {
                                HReal[I1][(J + 1) / 2][K][L] = WORK[J + 1];
                                HImag[I1][(J + 1) / 2][K][L] = WORK[J + 2];
                            }
                        }
                    }
                }
            }
        }

        // z axis: the same steps, for each x, y and fourth index.
        if (NN[2] >= 2) {
            for (int L = 0; L < NN[3]; L++) {
                for (int J = 0; J < NN[1]; J++) {
                    for (int I1 = 0; I1 < NN[0]; I1++) {
                        for (int K = 0; K < 2 * NN[2]; K += 2) {
                            WORK[K + 1] = HReal[I1][J][(K + 1) / 2][L];
                            WORK[K + 2] = HImag[I1][J][(K + 1) / 2][L];
                        }
                        if (IFLAG[2] > 0) {
                            //discrete instead of fast Fourier transform
                            for (int M = 0; M < NN[2]; M++) {
                                double RATIO = (double) M / NN[2];
                                double AFREQ = RATIO * 2. * 3.141592654;
                                CSUMReal = 0.;
                                CSUMImag = 0.;
                                for (int N = 1; N <= 2 * NN[2]; N += 2) {
                                    CWORKReal = WORK[N];
                                    CWORKImag = WORK[N + 1];
                                    int tempn = (N + 1) / 2 - 1;
                                    double tempReal = Math.exp(ARG1Real * AFREQ * tempn) * Math.cos(ARG1Imag * AFREQ * tempn);
                                    double tempImag = Math.exp(ARG1Real * AFREQ * tempn) * Math.sin(ARG1Imag * AFREQ * tempn);
                                    CSUMReal = CSUMReal + CWORKReal * tempReal - CWORKImag * tempImag;
                                    CSUMImag = CSUMImag + CWORKReal * tempImag + CWORKImag * tempReal;
                                }
                                HReal[I1][J][M][L] = CSUMReal;
                                HImag[I1][J][M][L] = CSUMImag;
                            }
                        } else {
                            //Fast Fourier Transform
                            NSLICE[0] = NN[2];
                            FFTMD(NSLICE, 1, ISIGN);
                            for (int K = 0; K < 2 * NN[2]; K += 2) {
                                HReal[I1][J][(K + 1) / 2][L] = WORK[K + 1];
                                HImag[I1][J][(K + 1) / 2][L] = WORK[K + 2];
                            }
                        }
                    }
                }
            }
        }

        // Fourth axis, skipped while MAXN4 is 1.
        if (NN[3] >= 2) {
            for (int K = 0; K < NN[2]; K++) {
                for (int J = 0; J < NN[1]; J++) {
                    for (int I1 = 0; I1 < NN[0]; I1++) {
                        for (int L = 0; L < 2 * NN[3]; L += 2) {
                            WORK[L + 1] = HReal[I1][J][K][(L + 1) / 2];
                            WORK[L + 2] = HImag[I1][J][K][(L + 1) / 2];
                        }
                        if (IFLAG[3] > 0) {
                            //discrete instead of fast Fourier transform
                            for (int M = 0; M < NN[3]; M++) {
                                double RATIO = (double) M / NN[3];
                                double AFREQ = RATIO * 2. * 3.141592654;
                                CSUMReal = 0.;
                                CSUMImag = 0.;
                                for (int N = 1; N <= 2 * NN[3]; N += 2) {
                                    CWORKReal = WORK[N];
                                    CWORKImag = WORK[N + 1];
                                    int tempn = (N + 1) / 2 - 1;
                                    double tempReal = Math.exp(ARG1Real * AFREQ * tempn) * Math.cos(ARG1Imag * AFREQ * tempn);
                                    double tempImag = Math.exp(ARG1Real * AFREQ * tempn) * Math.sin(ARG1Imag * AFREQ * tempn);
                                    CSUMReal = CSUMReal + CWORKReal * tempReal - CWORKImag * tempImag;
                                    CSUMImag = CSUMImag + CWORKReal * tempImag + CWORKImag * tempReal;
                                }
                                HReal[I1][J][K][M] = CSUMReal;
                                HImag[I1][J][K][M] = CSUMImag;
                            }
                        } else {
                            //Fast Fourier Transform
                            NSLICE[0] = NN[3];
                            FFTMD(NSLICE, 1, ISIGN);
                            for (int L = 0; L < 2 * NN[3]; L += 2) {
                                HReal[I1][J][K][(L + 1) / 2] = WORK[L + 1];
                                HImag[I1][J][K][(L + 1) / 2] = WORK[L + 2];
                            }
                        }
                    }
                }
            }
        }
    }

    //Compute 4D FFT directly for use by GENFLDWEB
    public static void FFT4D(int NP1, int NP2, int NP3, int NP4, int ISIGN) {
        int[] NN = new int[4];
        NN[0] = NP1;
        NN[1] = NP2;
        NN[2] = NP3;
        NN[3] = NP4;
        int NDIM = 4;

        // Packs the H arrays into WORK, transforms all four dimensions at once and unpacks; this
        // order is required because FFTMD works only on WORK. One-point dimensions cost nothing,
        // since their bit-reversal and butterfly loops make no swaps or passes.
        CHDIM(NDIM, NN, 1);

        FFTMD(NN, NDIM, ISIGN);
        CHDIM(NDIM, NN, -1);
    }

    public static void FFTMD(int[] NN, int NDIM, int ISIGN) {
        /*
         * Multi-dimensional complex FFT performed in place on WORK.
         * WORK is 1-based: the real and imaginary parts of each element are
         * stored in consecutive locations, first dimension varying fastest.
         * All dimensions must be integral powers of two.
         */
        int NTOT = 1;
        // NTOT is the element count; WORK has room for 2*MAXN1*MAXN2*MAXN3*MAXN4 doubles after
        // index 0.
        for (int IDIM = 0; IDIM < NDIM; IDIM++) {
            NTOT *= NN[IDIM];
        }

        int NPREV = 1;
        int IBIT, IFP1, IFP2, IP1, IP2, IP3, I2REV, I3REV;
        int K1, K2, N, NREM;
        double WR, WI, WPR, WPI, TEMPR, TEMPI, THETA, WTEMP;

        // NPREV is the product of the earlier sizes and NREM that of the later ones. IP1 is the
        // stride in doubles between neighbours along this dimension, IP2 spans one full line, and
        // IP3 the whole array. Example with NN {8, 4, 1, 1}: the first pass has IP1 2, IP2 16, IP3
        // 64; the second has IP1 16, IP2 64, IP3 64.
        for (int IDIM = 0; IDIM < NDIM; IDIM++) {
            N = NN[IDIM];
            NREM = NTOT / (N * NPREV);
            IP1 = 2 * NPREV;
            IP2 = IP1 * N;
            IP3 = IP2 * NREM;

            //bit-reversal reordering
            I2REV = 1;
            // The test I2 < I2REV swaps each pair only once; with N 8, positions 1 and 4 (001 and
            // 100) swap, as do 3 and 6 (011 and 110).
            for (int I2 = 1; I2 <= IP2; I2 += IP1) {
                if (I2 < I2REV) {
                    for (int I1 = I2; I1 <= I2 + IP1 - 2; I1 += 2) {
                        for (int I3 = I1; I3 <= IP3; I3 += IP2) {
                            I3REV = I2REV + I3 - I2;
                            TEMPR = WORK[I3];
                            TEMPI = WORK[I3 + 1];
                            WORK[I3] = WORK[I3REV];
                            WORK[I3 + 1] = WORK[I3REV + 1];
                            WORK[I3REV] = TEMPR;
                            WORK[I3REV + 1] = TEMPI;
                        }
                    }
                }
                // Advances I2REV by one in bit-reversed order, clearing leading set bits and then
                // setting the next.
                IBIT = IP2 / 2;
                while (IBIT >= IP1 && I2REV > IBIT) {
                    I2REV -= IBIT;
                    IBIT /= 2;
                }
                I2REV += IBIT;
            }

            //butterfly passes
            IFP1 = IP1;
            // Butterfly passes double the sub-transform length from 2 up to N; IFP2/IP1 is that
            // length, so the first pass uses THETA = ISIGN*pi.
            while (IFP1 < IP2) {
                IFP2 = 2 * IFP1;
                THETA = ISIGN * 6.28318530717959 / (IFP2 / IP1);
                // WPR = -2*sin^2(THETA/2) = cos(THETA) - 1, so the twiddle factor W is rotated by
                // THETA through a recurrence instead of a sine and cosine call at each step.
                WPR = -2. * Math.sin(.5 * THETA) * Math.sin(.5 * THETA);
                WPI = Math.sin(THETA);
                WR = 1.;
                WI = 0.;
                for (int I3 = 1; I3 <= IFP1; I3 += IP1) {
                    for (int I1 = I3; I1 <= I3 + IP1 - 2; I1 += 2) {
                        for (int I2 = I1; I2 <= IP3; I2 += IFP2) {
                            K1 = I2;
                            K2 = K1 + IFP1;
                            // Combines the pair K1 and K2 in place: W times the K2 value is
                            // subtracted from the K1 value to give the new K2 value and added to
                            // give the new K1 value.
                            TEMPR = WR * WORK[K2] - WI * WORK[K2 + 1];
                            TEMPI = WR * WORK[K2 + 1] + WI * WORK[K2];
                            WORK[K2] = WORK[K1] - TEMPR;
                            WORK[K2 + 1] = WORK[K1 + 1] - TEMPI;
                            WORK[K1] = WORK[K1] + TEMPR;
                            WORK[K1 + 1] = WORK[K1 + 1] + TEMPI;
                        }
                    }
                    WTEMP = WR;
                    WR = WR * WPR - WI * WPI + WR;
                    WI = WI * WPR + WTEMP * WPI + WI;
                }
                IFP1 = IFP2;
            }
            NPREV *= N;
        }
    }

    //Copy the H arrays into WORK (IDIR > 0) or back from WORK (IDIR <= 0)
    public static void CHDIM(int NDIM, int[] NN, int IDIR) {
        int[] NMAX = new int[4];
        NMAX[0] = MAXN1;
        NMAX[1] = MAXN2;
        NMAX[2] = MAXN3;
        NMAX[3] = MAXN4;

        int INDEX, I1, I2, I3;
        // Every branch walks x fastest, then y, z and the fourth index, matching FFTMD's layout;
        // element (i, j) of an {8, 4, 1, 1} grid sits at WORK[1 + 2*(i + 8*j)].
        if (NDIM == 1) {
            INDEX = 1;
            I1 = NMAX[0];
            for (I2 = 0; I2 < NN[0]; I2++) {
                if (IDIR > 0) {
                    WORK[INDEX] = HReal[I2][0][0][0];
                    WORK[INDEX + 1] = HImag[I2][0][0][0];
                } else {
                    HReal[I2][0][0][0] = WORK[INDEX];
                    HImag[I2][0][0][0] = WORK[INDEX + 1];
                }
                INDEX += 2;
            }
        } else if (NDIM == 2) {
            INDEX = 1;
            I1 = NMAX[0];
            for (int J = 0; J < NN[1]; J++) {
                for (I2 = 0; I2 < NN[0]; I2++) {
                    if (IDIR > 0) {
                        WORK[INDEX] = HReal[I2][J][0][0];
                        WORK[INDEX + 1] = HImag[I2][J][0][0];
                    } else {
                        HReal[I2][J][0][0] = WORK[INDEX];
                        HImag[I2][J][0][0] = WORK[INDEX + 1];
                    }
                    INDEX += 2;
                }
            }
        } else if (NDIM == 3) {
            I1 = NMAX[0];
            I2 = NMAX[1] * NMAX[0];
            INDEX = 1;
            for (int K = 0; K < NN[2]; K++) {
                for (int J = 0; J < NN[1]; J++) {
                    for (I3 = 0; I3 < NN[0]; I3++) {
                        if (IDIR > 0) {
                            WORK[INDEX] = HReal[I3][J][K][0];
                            WORK[INDEX + 1] = HImag[I3][J][K][0];
                        } else {
                            HReal[I3][J][K][0] = WORK[INDEX];
                            HImag[I3][J][K][0] = WORK[INDEX + 1];
                        }
                        INDEX += 2;
                    }
                }
            }
        } else if (NDIM == 4) {
            INDEX = 1;
            I1 = NMAX[0];
            I2 = NMAX[1] * NMAX[0];
            I3 = NMAX[2] * NMAX[1] * NMAX[0];
            for (int L = 0; L < NN[3]; L++) {
                for (int K = 0; K < NN[2]; K++) {
                    for (int J = 0; J < NN[1]; J++) {
                        for (int I4 = 0; I4 < NN[0]; I4++) {
                            if (IDIR > 0) {
                                WORK[INDEX] = HReal[I4][J][K][L];
                                WORK[INDEX + 1] = HImag[I4][J][K][L];
                            } else {
                                HReal[I4][J][K][L] = WORK[INDEX];
                                HImag[I4][J][K][L] = WORK[INDEX + 1];
                            }
                            INDEX += 2;
                        }
                    }
                }
            }
        }
    }

    //Transform for the G field; does nothing
    public static void FT4DG(int NP1, int NP2, int NP3, int NP4, int ISIGN) {
    }

    //Find the minimum and maximum of the truncated H field in the first layer
    public static void setMinMax() {
        // Uses HFLD[1][0][0] as a seed, so the grid needs at least two x points; the scan then
        // covers the truncated x-y area of the first layer, and after GENOUTWEB these values
        // include HMEAN.
        if (HFLD[0][0][0] < HFLD[1][0][0]) {
            min = HFLD[0][0][0];
            max = HFLD[1][0][0];
        } else {
            max = HFLD[0][0][0];
            min = HFLD[1][0][0];
        }

        for (int j = 0; j < NTRUNC[1]; j++) {
            for (int i = 0; i < NTRUNC[0]; i++) {
                // Since min never exceeds max, a value cannot be both below min and above max, so
                // the else branch misses nothing.
                if (HFLD[i][j][0] < min) {
                    min = HFLD[i][j][0];
                } else {
                    if (HFLD[i][j][0] > max) {
                        max = HFLD[i][j][0];
                    }
                }
            }
        }
    }

    /**
     * Returns 13 values from the last setPara_cal as doubles, in fixed order: truncated x and y
     * sizes, x and y spacings, H mean, variance and nugget, model type, x and y scales, H seed,
     * and full x and y sizes. The spacings read 1 for any axis that AMODEL found to have one
     * point.
     */
    public static double[] getParameters() {
        double[] para = new double[13];

        para[0] = NTRUNC[0];
        para[1] = NTRUNC[1];
        para[2] = SSTEP[0];
        para[3] = SSTEP[1];
        para[4] = HMEAN;
        para[5] = HVAR;
        para[6] = HNUG;
        para[7] = ITYPE;
        para[8] = HLAMDA[0];
        para[9] = HLAMDA[1];
        para[10] = ISEEDH;
        para[11] = NFULL[0];
        para[12] = NFULL[1];
        return para;
    }
}
