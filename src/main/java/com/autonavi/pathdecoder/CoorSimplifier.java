/*
 * Marks which points of an interleaved x,y coordinate array survive Douglas–Peucker thinning.
 * Constructors copy the input into _coors, optionally dividing by module, and zero _flags.
 * setTolerance then runs the static simplify on _coors and raises the flag of each dropped point,
 * so isValid can compare a stored flag with a level. All public static simplify overloads reach
 * one shared routine: a near-duplicate prefilter against a moving anchor, then recursive splitting
 * at the farthest point, using squared degree distances with longitude scaled by the squared
 * cosine of mean latitude.
 */
package com.autonavi.pathdecoder;

import java.util.Collection;
import java.util.Iterator;

/**
 * 这个类是专用来对坐标系统道路数据进行道格拉斯抽稀的。<br/>
 * 数据要求：<br/>
 * 数据必须为数组，并且按照{x1,y1,x2,y2,x3,y3}的格式不间断排列
 */
public class CoorSimplifier {
	/**
	 * 新版API接口的抽稀等级最小值
	 */
	public static final int minLevel = 0;
	/**
	 * 新版API接口的抽稀等级最大值
	 */
	public static final int maxLevel = 127;
	
	/**
	 * One entry per point (half of _coors' length); 0 after construction and raised only by
	 * setTolerance.
	 */
	private int[] _flags = null;
	/**
	 * Interleaved x,y copy of the input, already divided by module in the metric constructors.
	 */
	private float[] _coors = null;
	
	/**
	 * 以米为单位的数组新建对象
	 * @param coors
	 * @param module
	 */
	public CoorSimplifier(float[] coors, float module){
		// An even length of at least 2 is required, so a single pair passes. With module 10,
		// {100,200,300,400} becomes _coors {10,20,30,40} and _flags {0,0}.
		int len = coors.length;
		if(len % 2 != 0 || len < 2)
			throw new IllegalArgumentException("坐标数组长度必须大于2且为偶数");
		
		this._coors = new float[len];
		int c = len / 2;
		this._flags = new int[c];
		for(int i = 0, l = 0; i < c; i++) {
			this._flags[i] = 0;
			this._coors[l] = coors[l]/module;
			l++;
			this._coors[l] = coors[l]/module;
			l++;
		}
	}
	/**
	 * 以米为单位的数组新建对象
	 * @param coors
	 * @param module
	 */
	public CoorSimplifier(int[] coors, float module){
		int len = coors.length;
		if(len % 2 != 0 || len < 2)
			throw new IllegalArgumentException("坐标数组长度必须大于2且为偶数");
		
		this._coors = new float[len];
		int c = len / 2;
		this._flags = new int[c];
		for(int i = 0, l = 0; i < c; i++) {
			this._flags[i] = 0;
			this._coors[l] = coors[l]/module;
			l++;
			this._coors[l] = coors[l]/module;
			l++;
		}
	}
	/**
	 * 以米为单位的数组新建对象
	 * @param coors
	 * @param module
	 */
	public <T extends Number> CoorSimplifier(Collection<T> coors, float module)
	{
		int len = coors.size();
		if(len % 2 != 0 || len < 2)
			throw new IllegalArgumentException("坐标数组长度必须大于2且为偶数");
		
		this._coors = new float[len];
		int c = len / 2;
		this._flags = new int[c];
		// Values are taken two at a time in the collection's iteration order, the first as x and
		// the second as y.
		Iterator<T> it = coors.iterator();
		for(int i = 0, l = 0; i < c; i++) {
			this._flags[i] = 0;
			this._coors[l] = it.next().floatValue()/module;
			l++;
			this._coors[l] = it.next().floatValue()/module;
			l++;
		}
	}
	/**
	 * 以米为单位的数组新建对象
	 * @param coors
	 * @param module
	 */
	public CoorSimplifier(double[] coors, float module){
		int len = coors.length;
		if(len % 2 != 0 || len < 2)
			throw new IllegalArgumentException("坐标数组长度必须大于2且为偶数");
		
		this._coors = new float[len];
		int c = len / 2;
		this._flags = new int[c];
		for(int i = 0, l = 0; i < c; i++) {
			this._flags[i] = 0;
			this._coors[l] = (float)coors[l]/module;
			l++;
			this._coors[l] = (float)coors[l]/module;
			l++;
		}
	}
	
	/**
	 * 以度为单位的数组新建对象
	 */
	public CoorSimplifier(float[] coors)
	{
		int len = coors.length;
		if(len % 2 != 0 || len < 2)
			throw new IllegalArgumentException("坐标数组长度必须大于2且为偶数");
		
		this._coors = new float[len];
		int c = len / 2;
		this._flags = new int[c];
		for(int i = 0, l = 0; i < c; i++) {
			this._flags[i] = 0;
			this._coors[l] = coors[l];
			l++;
			this._coors[l] = coors[l];
			l++;
		}
	}
	/**
	 * 以度为单位的数组新建对象
	 */
	public CoorSimplifier(double[] coors)
	{
		int len = coors.length;
		if(len % 2 != 0 || len < 2)
			throw new IllegalArgumentException("坐标数组长度必须大于2且为偶数");
		
		this._coors = new float[len];
		int c = len / 2;
		this._flags = new int[c];
		for(int i = 0, l = 0; i < c; i++) {
			this._flags[i] = 0;
			this._coors[l] = (float)coors[l];
			l++;
			this._coors[l] = (float)coors[l];
			l++;
		}
	}
	/**
	 * 以度为单位的数组新建对象
	 */
	public <T extends Number> CoorSimplifier(Collection<T> coors)
	{
		int len = coors.size();
		if(len % 2 != 0 || len < 2)
			throw new IllegalArgumentException("坐标数组长度必须大于2且为偶数");
		
		this._coors = new float[len];
		int c = len / 2;
		this._flags = new int[c];
		Iterator<T> it = coors.iterator();
		for(int i = 0, l = 0; i < c; i++) {
			this._flags[i] = 0;
			this._coors[l] = it.next().floatValue();
			l++;
			this._coors[l] = it.next().floatValue();
			l++;
		}
	}
	/**
	 * 获取坐标点的抽稀标志数组(注：数组中的值表示该数所在的坐标点的抽稀等级，抽稀等级不小于它时该坐标点被保留，小于它时被过滤掉)
	 * @return
	 */
	public int[] getFlags(){
		return _flags;
	}
	/**
	 * 检查指定的坐标点在指定的抽稀等级下是否保留，true表示保留、false表示过滤掉
	 * @param index
	 * @param level
	 * @return
	 */
	public boolean isValid(int index, int level){
		// A point is kept when its stored flag does not exceed the level; untouched points have
		// flag 0 and pass at every level from 0 up.
		return _flags[index] <= level;
	}
	/**
	 * 设置抽稀等级的临界点误差值
	 * @param level 设置的抽稀等级，取值范围为0~127；注：数字越大抽稀越大
	 * @param tol 抽稀精度，抽稀较小的抽稀等级的临界点误差值要求小于抽稀较大的抽稀等级的临界点误差值，以保证级别越大数据越少的特性
	 */
	public void setTolerance(int level, double tol) {
		if(level < minLevel || level > maxLevel)
			throw new IllegalArgumentException("抽稀等级非法");
		
		// simplify returns 1 for kept points and 0 for dropped ones, so flags[i] <= 0 selects the
		// points removed at tol.
		int[] flags = CoorSimplifier.simplify(_coors, tol);
		for (int i = 0, len = flags.length; i < len; i++) {
			// A dropped point's flag becomes level+1 only if that raises it. After setTolerance(5,
			// tol) drops point 3, _flags[3] is 6, so isValid(3, 5) is false and isValid(3, 6) is
			// true.
			if(flags[i] <= 0)
				if(level>=_flags[i]) _flags[i] = level+1;
		}
	}
	
	public static int[] simplify(float[] pnts, double threshold) {
		int len = pnts.length;
		if(len % 2 != 0 || len < 2)
			throw new IllegalArgumentException("坐标数组长度必须大于2且为偶数");
		
		int c = len / 2;
		// Per the inline note, the divisor turns meters into degrees. The result is then squared
		// because every distance helper returns a squared distance.
		double thr = threshold / 111195;//米换算成度
		thr *= thr;
		int anchor = 0;
		int[] flags = new int[c];
		// Prefilter: a point closer than the threshold to the last kept anchor is marked -1 and
		// skipped by the recursive pass. A farther point becomes the new anchor.
		for (int i = 1; i < c; i++) {
			if(getDistanceSquare((double)pnts[2*i], (double)pnts[2*i+1], 
					(double)pnts[2*anchor], (double)pnts[2*anchor+1]) < thr)
				flags[i] = -1;
			else {
				flags[i] = 0;
				anchor = i;
			}
		}
		int last = c - 1;
		// Both endpoints are kept, overriding any -1 the prefilter set on the last point.
		flags[last] = 1;
		flags[0] = 1;
		simplify(pnts, thr, 0, last, flags);
		// Leftover -1 marks become 0, so the result holds only 1 (kept) and 0 (dropped).
		for (int i = 1; i < c; i++)
			if(flags[i]<0) flags[i] = 0;
		return flags;
	}
	
	public static int[] simplify(double[] pnts, double threshold) {
		int len = pnts.length;
		if(len % 2 != 0 || len < 2)
			throw new IllegalArgumentException("坐标数组长度必须大于2且为偶数");

		int c = len / 2;
		double thr = threshold / 111195;//米换算成度
		thr *= thr;
		int anchor = 0;
		int[] flags = new int[c];
		for (int i = 1; i < c; i++) {
			if(getDistanceSquare(pnts[2*i], pnts[2*i+1], 
					pnts[2*anchor], pnts[2*anchor+1]) < thr)
				flags[i] = -1;
			else {
				flags[i] = 0;
				anchor = i;
			}
		}
		int last = c - 1;
		flags[last] = 1;
		flags[0] = 1;
		// Dispatches to the double recursive overload, so precision stays double throughout.
		simplify(pnts, thr, 0, last, flags);
		for (int i = 1; i < c; i++)
			if(flags[i]<0) flags[i] = 0;
		return flags;
	}
	
	/**
	 * 以米为单位的数组抽稀方法
	 * @param pnts
	 * @param threshold
	 * @param module
	 * @return
	 */
	public static int[] simplify(float[] pnts, double threshold, float module) {
		// Divides every value by module and then delegates; the length check happens in the
		// delegate.
		int len = pnts.length;
		float[] newPnts = new float[len];
		for(int i = 0; i < len; i++)
			newPnts[i] = pnts[i]/module;
		return simplify(newPnts, threshold);
	}
	/**
	 * 以米为单位的数组抽稀方法
	 * @param pnts
	 * @param threshold
	 * @param module
	 * @return
	 */
	public static int[] simplify(int[] pnts, double threshold, float module) {
		int len = pnts.length;
		float[] newPnts = new float[len];
		for(int i = 0; i < len; i++)
			newPnts[i] = pnts[i]/module;
		return simplify(newPnts, threshold);
	}
	/**
	 * 以米为单位的数组抽稀方法
	 * @param pnts
	 * @param threshold
	 * @param module
	 * @return
	 */
	public static int[] simplify(double[] pnts, double threshold, float module) {
		int len = pnts.length;
		float[] newPnts = new float[len];
		for(int i = 0; i < len; i++)
			newPnts[i] = (float)pnts[i]/module;
		return simplify(newPnts, threshold);
	}
	/*
	 * 以度为单位的集合抽稀方法
	 */
	public static <T extends Number> int[] simplify(Collection<T> pnts, double threshold) {
		int len = pnts.size();
		float[] newPnts = new float[len];
		int i = 0;
		for(Number p: pnts)
			newPnts[i++] = p.floatValue();
		return simplify(newPnts, threshold);
	}
	/**
	 * 以米为单位的集合抽稀方法<br/>
	 * *注意：该方法只是将集合中的各个坐标点除以module，再将结果传给simplify(float[],double)方法<br/>
	 * @param pnts
	 * @param threshold
	 * @param module
	 * @return
	 */
	public static <T extends Number> int[] simplify(Collection<T> pnts, double threshold, float module) {
		int len = pnts.size();
		float[] newPnts = new float[len];
		int i = 0;
		for(Number p: pnts)
			newPnts[i++] = p.floatValue()/module;
		return simplify(newPnts, threshold);
	}
	
	/**
	 * Finds the interior point farthest from chord start–end, skipping prefiltered points. If its
	 * squared distance exceeds threshold (squared by the caller), the point is marked 1 and both
	 * halves recurse. Otherwise every interior point keeps its 0 or -1 mark and is dropped.
	 */
	private static void simplify(float[] pnts, double threshold, int start, int end, int[] flags) {
	    // Adjacent indices leave no interior point to test.
	    if (end <= start + 1) {
	        return;
	    }
	    //寻找最远的点
	    int sp = start;
	    double lotmax = 0.0;
	    float p1x = pnts[2*start], p1y = pnts[2*start+1];
	    float p2x = pnts[2*end], p2y = pnts[2*end+1];
	    for (int t = start + 1; t < end; t++) {
	        if(flags[t]<0) continue;
	        double dist = dist2Line(pnts[2*t], pnts[2*t+1], p1x, p1y, p2x, p2y);
	        if (dist > lotmax) {
                sp = t;
                lotmax = dist;
            }
	    }
	    //如果没有找到距离此点大于坐标误差的点，则将其余点都删除；否则，起点处的坐标将与找到的点作更进一步的抽稀
	    if (lotmax > threshold) {
	        flags[sp] = 1;
	        simplify(pnts, threshold, start, sp, flags);//从起点到最远点的坐标进一步作抽稀
	        simplify(pnts, threshold, sp, end, flags);//从最远点到终点的坐标进一步作抽稀
	    }
	}
	
	private static void simplify(double[] pnts, double threshold, int start, int end, int[] flags) {
	    if (end <= start + 1) {
	        return;
	    }
	    //寻找最远的点
	    int sp = start;
	    double lotmax = 0.0;
	    double p1x = pnts[2*start], p1y = pnts[2*start+1];
	    double p2x = pnts[2*end], p2y = pnts[2*end+1];
	    for (int t = start + 1; t < end; t++) {
	        if(flags[t]<0) continue;
	        double dist = dist2Line(pnts[2*t], pnts[2*t+1], p1x, p1y, p2x, p2y);
	        if (dist > lotmax) {
                sp = t;
                lotmax = dist;
            }
	    }
	    //如果没有找到距离此点大于坐标误差的点，则将其余点都删除；否则，起点处的坐标将与找到的点作更进一步的抽稀
	    if (lotmax > threshold) {
	        flags[sp] = 1;
	        simplify(pnts, threshold, start, sp, flags);//从起点到最远点的坐标进一步作抽稀
	        simplify(pnts, threshold, sp, end, flags);//从最远点到终点的坐标进一步作抽稀
	    }
	}
	
	/**
	 * Returns the squared distance from point n to segment p1–p2, with longitude differences
	 * scaled. Example near the equator with p1 (0,0), p2 (2,0) and n (1,1): dx is 2, dy is 0, dr
	 * is 2 and dl is 4. Since 0 < 2 < 4, the foot is (1,0) and the result is 1.
	 */
	private static double dist2Line(double pnx, double pny, double p1x, double p1y, double p2x, double p2y) {
	    double dx = p2x - p1x, dy = p2y - p1y;
	    double drpx = Math.cos((p1y + p2y)*0.00872664626);//两端点平均纬度（弧度）的余弦，再平方，用于修正经度差
	    drpx *= drpx;
	    // dr is the scaled dot product of p1→n with p1→p2. Comparing it with the squared segment
	    // length dl tells whether the projection falls before p1, past p2 or between them.
	    double dr = -(p1y - pny)*dy - (p1x - pnx)*dx*drpx;//这一步是求向量乘积
	    if (dr <= 0.0) {
	        //起点是距离最短的点
	        dx = pnx - p1x;
	        dy = pny - p1y;
	    } else {
	        double dl = dx*dx*drpx + dy*dy;
	        if (dr >= dl) {
	            //结束点是距离最短的点
	            dx = pnx - p2x;
	            dy = pny - p2y;
	        } else {
	            //中间的点是距离最短的点
	            dx = pnx - (dr*dx/dl + p1x);
	            dy = pny - (dr*dy/dl + p1y);
	        }
	    }
	    return dx*dx*drpx + dy*dy;//距离的平方
	}
	
	/**
	 * Squared distance between two points with the same latitude scaling as dist2Line. For (0,0)
	 * and (3,4) near the equator, it is about 9+16=25.
	 */
	private static double getDistanceSquare(double p1x, double p1y, double p2x, double p2y) {
		double drpx = Math.cos((p1y + p2y)*0.00872664626);
		//按两点平均纬度的余弦平方修正经度差
	    drpx *= drpx;
		double dx = p2x - p1x;//相当于三角函数中的m边（经度）
		double dy = p2y - p1y;//相当于三角函数中的n边（纬度）
		return dx*dx*drpx + dy*dy;//距离的平方m*m+n*n
	}
}
