package com.autonavi.pathdecoder;

public class NaviDirection {
	/**
	 * Raw units per degree: 4096 / 90 = 45.5111, so 90 degrees maps to TRIGONOMETRIC_MAXS.
	 */
	public static final float DEGREE_TO_RAW = 45.511112F;

	public static final int TRIGONOMETRIC_BITS = 12;
	public static final int TRIGONOMETRIC_MAXS = (1 << TRIGONOMETRIC_BITS);
	public static final int TRIGONOMETRIC_MASK = TRIGONOMETRIC_MAXS - 1;
	/**
	 * Largest smaller-side magnitude arcTan accepts, since 524287 << 12 = 2147479552 still fits in
	 * an int.
	 */
	public static final int TRIGONOMETRIC_LIMIT = TRIGONOMETRIC_MAXS * 128 - 1;

    /**
     * Raw angle counterclockwise from east, 4096 raw units per 90 degrees.
     * Direction of this object is calculated from the first to the second point.
     */
    int angle;

    //cosine table scaled by 4096, one entry per 16 raw angle units (0 to 90 degrees)
    static final int[] costab = new int[] {
    	4096, 4095, 4095, 4095, 4094, 4094, 4093, 4092,
    	4091, 4089, 4088, 4086, 4084, 4082, 4080, 4078,
    	4076, 4073, 4071, 4068, 4065, 4062, 4058, 4055,
    	4051, 4047, 4043, 4039, 4035, 4031, 4026, 4022,
    	4017, 4012, 4007, 4001, 3996, 3990, 3985, 3979,
    	3973, 3967, 3960, 3954, 3947, 3940, 3933, 3926,
    	3919, 3912, 3904, 3897, 3889, 3881, 3873, 3864,
    	3856, 3848, 3839, 3830, 3821, 3812, 3803, 3793,
    	3784, 3774, 3764, 3754, 3744, 3734, 3723, 3713,
    	3702, 3691, 3680, 3669, 3658, 3647, 3635, 3624,
    	3612, 3600, 3588, 3576, 3563, 3551, 3538, 3526,
    	3513, 3500, 3487, 3473, 3460, 3447, 3433, 3419,
    	3405, 3391, 3377, 3363, 3348, 3334, 3319, 3304,
    	3289, 3274, 3259, 3244, 3229, 3213, 3197, 3182,
    	3166, 3150, 3134, 3117, 3101, 3085, 3068, 3051,
    	3034, 3018, 3000, 2983, 2966, 2949, 2931, 2914,
    	2896, 2878, 2860, 2842, 2824, 2806, 2787, 2769,
    	2750, 2732, 2713, 2694, 2675, 2656, 2637, 2617,
    	2598, 2578, 2559, 2539, 2519, 2500, 2480, 2460,
    	2439, 2419, 2399, 2379, 2358, 2337, 2317, 2296,
    	2275, 2254, 2233, 2212, 2191, 2170, 2148, 2127,
    	2105, 2084, 2062, 2040, 2018, 1997, 1975, 1952,
    	1930, 1908, 1886, 1864, 1841, 1819, 1796, 1773,
    	1751, 1728, 1705, 1682, 1659, 1636, 1613, 1590,
    	1567, 1544, 1520, 1497, 1474, 1450, 1427, 1403,
    	1379, 1356, 1332, 1308, 1284, 1260, 1237, 1213,
    	1189, 1164, 1140, 1116, 1092, 1068, 1043, 1019,
    	995, 970, 946, 921, 897, 872, 848, 823,
    	799, 774, 749, 725, 700, 675, 650, 625,
    	601, 576, 551, 526, 501, 476, 451, 426,
    	401, 376, 351, 326, 301, 276, 251, 226,
    	200, 175, 150, 125, 100, 75, 50, 25,
    	0
    };

    //arctangent table, step = 1/16
    //only the first quadrant table is needed...
    //using symetric and the multiple relation of precomputed table
    static final int[] tantab = new int[] {
    	0,
    	10, 20, 30, 40,
    	50, 61, 71, 81,
    	91, 101, 111, 122,
    	132, 142, 152, 162,
    	172, 183, 193, 203,
    	213, 223, 233, 243,
    	253, 263, 274, 284,
    	294, 304, 314, 324,
    	334, 344, 354, 364,
    	374, 384, 394, 404,
    	414, 424, 433, 443,
    	453, 463, 473, 483,
    	493, 502, 512, 522,
    	532, 542, 551, 561,
    	571, 580, 590, 600,
    	609, 619, 629, 638,
    	648, 657, 667, 677,
    	686, 696, 705, 714,
    	724, 733, 743, 752,
    	761, 771, 780, 789,
    	799, 808, 817, 826,
    	835, 845, 854, 863,
    	872, 881, 890, 899,
    	908, 917, 926, 935,
    	944, 953, 962, 971,
    	979, 988, 997, 1006,
    	1014, 1023, 1032, 1041,
    	1049, 1058, 1066, 1075,
    	1083, 1092, 1100, 1109,
    	1117, 1126, 1134, 1143,
    	1151, 1159, 1167, 1176,
    	1184, 1192, 1200, 1209,
    	1217, 1225, 1233, 1241,
    	1249, 1257, 1265, 1273,
    	1281, 1289, 1297, 1304,
    	1312, 1320, 1328, 1336,
    	1343, 1351, 1359, 1366,
    	1374, 1382, 1389, 1397,
    	1404, 1412, 1419, 1427,
    	1434, 1441, 1449, 1456,
    	1463, 1471, 1478, 1485,
    	1492, 1500, 1507, 1514,
    	1521, 1528, 1535, 1542,
    	1549, 1556, 1563, 1570,
    	1577, 1584, 1591, 1597,
    	1604, 1611, 1618, 1625,
    	1631, 1638, 1645, 1651,
    	1658, 1664, 1671, 1677,
    	1684, 1690, 1697, 1703,
    	1710, 1716, 1723, 1729,
    	1735, 1741, 1748, 1754,
    	1760, 1766, 1773, 1779,
    	1785, 1791, 1797, 1803,
    	1809, 1815, 1821, 1827,
    	1833, 1839, 1845, 1851,
    	1857, 1862, 1868, 1874,
    	1880, 1885, 1891, 1897,
    	1902, 1908, 1914, 1919,
    	1925, 1931, 1936, 1942,
    	1947, 1953, 1958, 1963,
    	1969, 1974, 1980, 1985,
    	1990, 1996, 2001, 2006,
    	2011, 2017, 2022, 2027,
    	2032, 2037, 2042, 2048,
    	2048
    };
    
    static final String[] dirtab = {
    	"东", "东北", "北", "西北", "西", "西南", "南", "东南"
    };
    static final String[] dirtab_en = {
    	"east", "northeast", "north", "northwest", "west", "southwest", "south", "southeast"
    };

    NaviDirection(int lngFrom, int latFrom, int lngTo, int latTo){
    	//coordinate system correction
    	float latMiddle = (latFrom + latTo) / 230400.0F / 2.0F;
    	//precompute the latitude cosine value.
    	int cosv = intCos((int)(latMiddle * DEGREE_TO_RAW));
    	//compute Delta x and Delta y
    	int deltaX = (lngTo - lngFrom);
    	int deltaY = (latTo - latFrom);

    	// Scales the longitude delta by the cosine of the mean latitude before the angle is taken.
    	// At 60 degrees cosv is about 2048, so a deltaX of 1000 becomes 500.
    	deltaX = deltaX * cosv >> TRIGONOMETRIC_BITS;
 
    	// Identical points give deltaX and deltaY of zero, and arcTan then returns 0, which is
    	// east.
    	this.angle = arcTan(deltaX, deltaY);
    }

    /**
     * get the angle of outlier in degrees.
     * the east is taken as 0 degree.
     * @return angle
     */
    public float getAngle(){
    	return angle / DEGREE_TO_RAW;
    }

    /**
     * get the raw angle with range (0 - 4096*4)
     */
    public int getRawAngle(){
    	return angle;
    }

	@Override
	public String toString(){
		// Adding 1024 (22.5 degrees) centres each 2048-unit (45 degree) sector on its compass
		// point, so 1000 gives east and 1100 gives northeast. Values past a full turn wrap back to
		// east.
		int a = angle + 1024;
		if(a >= 16384) a -= 16384;		
		a/=2048;
		return dirtab[a];
	}

	/**
	 * @param language "cn" for Chinese, "en" for English
	 * @return Chinese or English direction string that describes the direction of outlier
	 */
    public String toString(String language){
		int a = angle + 1024;
		if(a >= 16384) a -= 16384;		
		a/=2048;
		// Matching ignores case. Any other language gives an empty string, and a null language
		// throws NullPointerException.
		if (language.compareToIgnoreCase("cn")==0)
		        return dirtab[a];
		else if (language.compareToIgnoreCase("en")==0)
		        return dirtab_en[a];
		else
		        return "";        
	}

	//static trigonometric functions
	/**
	 * @param angle raw angle, TRIGONOMETRIC_MAXS(4096) units per 90 degrees.
	 * @return cosine of the angle scaled by TRIGONOMETRIC_MAXS
	 */
	static int intCos(final int angle){
		// Inputs at or below 0 are clamped to full scale, and inputs at or above 4096 are clamped
		// to 0. This keeps deg4 + 1 within the 257-entry table.
		if (angle <= 0) 
			return TRIGONOMETRIC_MAXS;
		if (angle >= TRIGONOMETRIC_MAXS) 
			return 0;

		// Splits the angle into a table index in steps of 16 raw units plus a remainder in
		// sixteenths, then interpolates linearly. For 2056 this gives 2896 - ((18 * 8) >> 4) =
		// 2887.
		int deg4 = angle >> 4;
		int sub4 = angle & 15;
		
		int temp0 = costab[deg4]; 
		int temp1 = costab[deg4+1]; 
		int ret = temp0 - (((temp0 - temp1) * sub4) >> 4);
		return ret; 
	}

	/**
	 * @return arctan(y/x) as raw angle, TRIGONOMETRIC_MAXS units per 90 degrees.
	 */
	static int arcTan(int x, int y){
		// The axis cases return early, which also keeps val1 from being zero in the division
		// below.
		if (y==0) 
			return (x>=0) ? 0 : TRIGONOMETRIC_MAXS * 2;
		if (x==0) 
			return (y>0) ? TRIGONOMETRIC_MAXS : TRIGONOMETRIC_MAXS * 3;

        int a = x<0? -x : x;
        int b = y<0? -y : y;
        int val1 = a > b ? a : b;
        int val2 = a < b ? a : b;
        // Only the smaller magnitude is checked, because only it is shifted left by 12 bits.
        if (val2 > TRIGONOMETRIC_LIMIT)
            throw new ArithmeticException("out of range");

		// The ratio smaller/larger is scaled to 0..4096, so deg runs 0..256 and tantab needs 258
		// entries. For x = 1000, y = 500 this gives 2048, deg 128, and tantab[128] = 1209, about
		// 26.6 degrees.
		val2 = (val2 << TRIGONOMETRIC_BITS) / val1;
		int deg = val2 >> 4;
		int sub = val2 & 15;
		
		int temp0 = tantab[deg]; 
		int temp1 = tantab[deg+1];
		val2 = temp0 - (((temp0 - temp1) * sub) >> 4);
        
        // The ratio was taken against the larger side, so when |y| exceeds |x| the angle is
        // measured from the y axis and must be complemented.
        if (b > a)
        	val2 = TRIGONOMETRIC_MAXS - val2;
		// Maps the first-quadrant angle into 0..16384 by the signs of x and y. With x > 0 and a
		// tiny negative y this can return 16384, which toString wraps to east.
		if (x>0)	// divide into 2 pieces to keep continuous
			return (y>0) ? val2 : TRIGONOMETRIC_MAXS * 4 - val2;
		else
			return (y>0) ? TRIGONOMETRIC_MAXS * 2 - val2 : 
				((y<0) ? val2 + TRIGONOMETRIC_MAXS * 2 : val2); 
	}
}
