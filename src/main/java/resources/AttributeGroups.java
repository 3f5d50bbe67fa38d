/*
 * Holds forty-one fixed int arrays of attribute ids, each read by position, so a value's index
 * within its own array is what identifies it. Every array lists its values in ascending order,
 * with the smaller ids first and the larger ones after. Many ids recur across arrays at different
 * positions, so an index is only meaningful against the array it came from. The class is abstract
 * and has only static fields, so it is used through its fields and cannot be instantiated
 * directly.
 */
package resources;

// Styleable attribute id arrays.
public abstract class AttributeGroups {
    /**
     * 27 entries, and the first 18 run almost consecutively, so adding or removing one value would
     * shift the index of every later entry.
     */
    public static final int[] attrGroup01 = {
        2130968645,
        2130968657,
        2130968667,
        2130968668,
        2130968669,
        2130968670,
        2130968671,
        2130968673,
        2130968674,
        2130968675,
        2130968676,
        2130968677,
        2130968678,
        2130968679,
        2130968680,
        2130968681,
        2130968682,
        2130968683,
        2130969157,
        2130969158,
        2130969230,
        2130969387,
        2130969391,
        2130969471,
        2130969473,
        2130969880,
        2130969881
    };

    /**
     * 2130969593 sits at index 3 here but at index 0 in attrGroup23, which is why indices cannot
     * be carried from one array to another.
     */
    public static final int[] attrGroup02 = {
        16843072,
        2130968891,
        2130969196,
        2130969593,
        2130969601
    };

    /**
     * The first five values match the first five of attrGroup34, but from index 5 on the two
     * arrays diverge, so their indices agree only up to 4.
     */
    public static final int[] attrGroup03 = {
        16843039,
        16843040,
        16843840,
        2130968665,
        2130968690,
        2130968691,
        2130968692,
        2130968693,
        2130968694,
        2130968696,
        2130968697,
        2130968698,
        2130968699,
        2130969134,
        2130969334,
        2130969335,
        2130969336,
        2130969486,
        2130969488,
        2130969489,
        2130969493,
        2130969593,
        2130969601,
        2130969606
    };

    public static final int[] attrGroup04 = {
        16843071,
        16843072,
        2130968739,
        2130968740,
        2130968741,
        2130968743,
        2130968744,
        2130968745,
        2130968907,
        2130968908,
        2130968910,
        2130968911,
        2130968913
    };

    /**
     * The span from 2130968747 to 2130968757 has no gaps, so index i holds 2130968747 + i; for
     * example, index 4 holds 2130968751.
     */
    public static final int[] attrGroup05 = {
        2130968747,
        2130968748,
        2130968749,
        2130968750,
        2130968751,
        2130968752,
        2130968753,
        2130968754,
        2130968755,
        2130968756,
        2130968757
    };

    /**
     * 42 entries, with seven smaller ids at indices 0 to 6 and the larger ones from index 7,
     * keeping the ascending order across that boundary.
     */
    public static final int[] attrGroup06 = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968767,
        2130968768,
        2130968772,
        2130968773,
        2130968776,
        2130968777,
        2130968778,
        2130968780,
        2130968781,
        2130968782,
        2130968783,
        2130968784,
        2130968785,
        2130968786,
        2130968791,
        2130968792,
        2130968793,
        2130968795,
        2130968810,
        2130968811,
        2130968812,
        2130968813,
        2130968814,
        2130968815,
        2130968816,
        2130969031,
        2130969147,
        2130969161,
        2130969166,
        2130969568,
        2130969593,
        2130969601,
        2130969611,
        2130969776,
        2130969791
    };

    /**
     * Interleaves with attrGroup08: 2130968806 and 2130968809 are here, while 2130968807 is index
     * 0 of attrGroup08, so neither array contains the other's values.
     */
    public static final int[] attrGroup07 = {
        2130968806,
        2130968809
    };

    /**
     * Index 1 holds 2130969365, the only entry of attrGroup31.
     */
    public static final int[] attrGroup08 = {
        2130968807,
        2130969365,
        2130969591
    };

    /**
     * attrGroup11 holds only 2130968688, which is index 0 here, so the two arrays agree at index 0
     * but attrGroup11 has no index 1.
     */
    public static final int[] attrGroup09 = {
        2130968688,
        2130968689
    };

    /**
     * The recurring pair 2130969593 and 2130969601 sits at indices 13 and 14, followed by two
     * larger ids.
     */
    public static final int[] attrGroup10 = {
        16842766,
        2130968665,
        2130968666,
        2130968703,
        2130969013,
        2130969031,
        2130969072,
        2130969073,
        2130969147,
        2130969159,
        2130969389,
        2130969541,
        2130969568,
        2130969593,
        2130969601,
        2130969611,
        2130969875
    };

    public static final int[] attrGroup11 = {
        2130968688
    };

    public static final int[] attrGroup12 = {
        16843017,
        16843264,
        2130969130
    };

    /**
     * 2130968658 through 2130968661 are consecutive at indices 0 to 3, and 2130968665 is at index
     * 4.
     */
    public static final int[] attrGroup13 = {
        2130968658,
        2130968659,
        2130968660,
        2130968661,
        2130968665
    };

    public static final int[] attrGroup14 = {
        16843296,
        16843916,
        2130969003,
        2130969619,
        2130969620,
        2130969621,
        2130969622
    };

    /**
     * Indices 1 to 4 hold the same four consecutive ids that attrGroup18 holds at indices 0 to 3.
     */
    public static final int[] attrGroup15 = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968665,
        2130968666,
        2130968924,
        2130969013,
        2130969160,
        2130969162,
        2130969163,
        2130969164,
        2130969167,
        2130969168,
        2130969568,
        2130969593,
        2130969601,
        2130969669,
        2130969670,
        2130969837
    };

    public static final int[] attrGroup16 = {
        16842766,
        2130968765,
        2130969590,
        2130969626
    };

    public static final int[] attrGroup17 = {
        16843277,
        2130968665,
        2130968953,
        2130968954,
        2130968955,
        2130968956,
        2130969469,
        2130969552,
        2130969907,
        2130969908,
        2130969909
    };

    public static final int[] attrGroup18 = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969194,
        2130969206,
        2130969207,
        2130969214,
        2130969215,
        2130969220
    };

    public static final int[] attrGroup19 = {
        16843237,
        2130968742,
        2130968767,
        2130968769,
        2130968770,
        2130968771,
        2130968772,
        2130969568,
        2130969593,
        2130969601,
        2130969660,
        2130969669,
        2130969670
    };

    public static final int[] attrGroup20 = {
        16843015,
        2130968728,
        2130968730,
        2130968732,
        2130968733,
        2130968737,
        2130968758,
        2130968774,
        2130969035,
        2130969042,
        2130969877
    };

    public static final int[] attrGroup21 = {
        2130968980,
        2130968982,
        2130968983,
        2130968985,
        2130969232
    };

    /**
     * Both values also appear in attrGroup20, at indices 5 and 10 there versus 0 and 1 here.
     */
    public static final int[] attrGroup22 = {
        2130968737,
        2130969877
    };

    /**
     * This pair appears in many other groups, for example at indices 3 and 4 of attrGroup02 and at
     * indices 6 and 7 of attrGroup30.
     */
    public static final int[] attrGroup23 = {
        2130969593,
        2130969601
    };

    public static final int[] attrGroup24 = {
        2130969800,
        2130969801,
        2130969802,
        2130969803,
        2130969855,
        2130969856,
        2130969857
    };

    /**
     * attrGroup25 and attrGroup26 differ only at index 0; indices 1 and 2 hold the same two ids in
     * both.
     */
    public static final int[] attrGroup25 = {
        16843958,
        16844159,
        2130969311
    };

    public static final int[] attrGroup26 = {
        16842804,
        16844159,
        2130969311
    };

    public static final int[] attrGroup27 = {
        2130969330,
        2130969332,
        2130969462,
        2130969678,
        2130969823
    };

    public static final int[] attrGroup28 = {
        16843093,
        16843097,
        16843173,
        2130969333,
        2130969593
    };

    public static final int[] attrGroup29 = {
        2130968615,
        2130968665,
        2130969013,
        2130969192,
        2130969193,
        2130969198,
        2130969199,
        2130969203,
        2130969204,
        2130969205,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969229,
        2130969395
    };

    public static final int[] attrGroup30 = {
        2130969140,
        2130969201,
        2130969397,
        2130969486,
        2130969491,
        2130969493,
        2130969593,
        2130969601
    };

    /**
     * A single entry, so index 0 is the only valid position.
     */
    public static final int[] attrGroup31 = {
        2130969365
    };

    public static final int[] attrGroup32 = {
        2130968695
    };

    public static final int[] attrGroup33 = {
        2130968919,
        2130968920,
        2130968921,
        2130968922,
        2130968923,
        2130968925,
        2130968926,
        2130968927,
        2130968928,
        2130968929
    };

    public static final int[] attrGroup34 = {
        16843039,
        16843040,
        16843840,
        2130968665,
        2130968690,
        2130968918,
        2130969593,
        2130969601
    };

    /**
     * 25 entries, with five smaller ids at indices 0 to 4 ahead of twenty larger ones.
     */
    public static final int[] attrGroup35 = {
        16842766,
        16842788,
        16843078,
        16843486,
        16843487,
        2130969138,
        2130969139,
        2130969227,
        2130969228,
        2130969404,
        2130969798,
        2130969799,
        2130969804,
        2130969805,
        2130969806,
        2130969810,
        2130969811,
        2130969812,
        2130969816,
        2130969817,
        2130969818,
        2130969851,
        2130969852,
        2130969853,
        2130969858
    };

    public static final int[] attrGroup36 = {
        16843039,
        2130968613,
        2130968637,
        2130968662,
        2130968665,
        2130968666,
        2130969013,
        2130969385,
        2130969593,
        2130969601
    };

    /**
     * Twelve smaller ids at indices 0 to 11, then four larger ones at indices 12 to 15.
     */
    public static final int[] attrGroup37 = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969117,
        2130969126,
        2130969731,
        2130969786
    };

    public static final int[] attrGroup38 = {
        2130969781
    };

    /**
     * 74 entries, the longest array here; the recurring pair 2130969593 and 2130969601 sits at
     * indices 62 and 63, and the last valid index is 73.
     */
    public static final int[] attrGroup39 = {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        16843095,
        16843098,
        2130968711,
        2130968712,
        2130968713,
        2130968714,
        2130968715,
        2130968716,
        2130968717,
        2130968718,
        2130968719,
        2130968720,
        2130968721,
        2130968930,
        2130968931,
        2130968932,
        2130968933,
        2130968934,
        2130968935,
        2130968938,
        2130968939,
        2130969021,
        2130969022,
        2130969023,
        2130969024,
        2130969025,
        2130969026,
        2130969027,
        2130969028,
        2130969036,
        2130969037,
        2130969038,
        2130969039,
        2130969040,
        2130969041,
        2130969043,
        2130969044,
        2130969048,
        2130969142,
        2130969143,
        2130969144,
        2130969145,
        2130969151,
        2130969152,
        2130969153,
        2130969154,
        2130969497,
        2130969498,
        2130969499,
        2130969500,
        2130969501,
        2130969512,
        2130969513,
        2130969514,
        2130969537,
        2130969538,
        2130969539,
        2130969593,
        2130969601,
        2130969650,
        2130969651,
        2130969652,
        2130969653,
        2130969654,
        2130969655,
        2130969656,
        2130969682,
        2130969683,
        2130969684
    };

    public static final int[] attrGroup40 = {
        16842804,
        2130969029,
        2130969030
    };

    /**
     * Starts with 16842804, as attrGroup06, attrGroup26 and attrGroup40 do; 2130968665 at index 7
     * is its only larger id.
     */
    public static final int[] attrGroup41 = {
        16842804,
        16842904,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130968665
    };
}
