/*
 * Stores one route link: a set of road attributes held in a separate SharedLinkAttribute object,
 * plus flags, lane and camera data, and a slice of a flat coordinate array. The type, form, grade,
 * two-way, toll, city-road and name getters all read through sharedAttribute and throw
 * NullPointerException while it is unset. The three code getters have text versions that hand the
 * code to TextGenerator. Point accessors turn the coordinate slice into x,y pairs or NaviPoint
 * objects.
 */
package com.autonavi.pathdecoder;

/**
 * Describe a link as a line with points information.
 *
 */
public class NaviLink {
	
	/**
	 * Must be assigned before any attribute getter is called, because each of them throws
	 * NullPointerException while this is null.
	 */
	SharedLinkAttribute sharedAttribute = null;
	
    Camera[] cameras = null;
    /**
     * Holds x,y values interleaved. This link's part is the range from begOffCoor up to but not
     * including endOffCoor, so begOffCoor 10 and endOffCoor 16 give six ints, which is three
     * points.
     */
    int[] detailCoor = null;
    int begOffCoor = 0;
    int endOffCoor = 0;
    int backLane = -1;//number and direction of background and foreground lanes.
    int foreLane = -1;
    int laneCount = 0;
    int cameraCount = 0;
    
    boolean isIntoDiffCity = false;
    boolean isNeedPaly = false;
    boolean atService = false;
    boolean mixFork = false;
    boolean trafficLight = false;
    
    String signpost = null;
	
	public NaviLink(){
		//empty constructor
	}
	
	//type of link.
	public int getLinkType(){
		if(sharedAttribute == null)
			throw new NullPointerException("Attribute reference can not be null.");
		else return sharedAttribute.linkType;
	}
	
	public String getLinkTypeString() {
    	return TextGenerator.linkTypeToString(getLinkType());
    }
    
    public String getLinkTypeString(String language) {
    	return TextGenerator.linkTypeToString(getLinkType(),language);
    }
	
	//form of link.
	public int getLinkForm(){
		if(sharedAttribute == null)
			throw new NullPointerException("Attribute reference can not be null.");
		else return sharedAttribute.linkForm;
	}
	
	public String getLinkFormString() {
    	return TextGenerator.linkFormToString(getLinkForm());
    }
	
	//grade of link.
	public int getLinkGrade(){
		if(sharedAttribute == null)
			throw new NullPointerException("Attribute reference can not be null.");
		else return sharedAttribute.linkGrade;
	}
	
	public String getLinkGradeString() {
    	return TextGenerator.linkGradeToString(getLinkGrade());
    }
    
    public String getLinkGradeString(String language) {
    	return TextGenerator.linkGradeToString(getLinkGrade(),language);
    }
	
	public boolean isTwoWay(){
		if(sharedAttribute == null)
			throw new NullPointerException("Attribute reference can not be null.");
		else return sharedAttribute.twoway;
	}
	
	public boolean isToll(){
		if(sharedAttribute == null)
			throw new NullPointerException("Attribute reference can not be null.");
		else return sharedAttribute.toll;
	}
	
	public int getCityRoad(){
		if(sharedAttribute == null)
			throw new NullPointerException("Attribute reference can not be null.");
		else return sharedAttribute.cityRoad;
	}
	
	/**
	 * Return the name of the road.
	 */
	public String getLinkName(){
		if(sharedAttribute == null)
			throw new NullPointerException("Attribute reference can not be null.");
		else return sharedAttribute.linkName;
	}
	
	
	public int getCameraCount(){
		return cameras == null ? 0 : cameras.length;		
	}
	
	public Camera getCamera(int index){
		// Only the upper bound is checked. An index at or past the count returns null, while a
		// negative index reaches the array access and throws.
		return index < getCameraCount() ? cameras[index] : null;
	}
	
	/**
	 * @return the first camera, or null if there are no cameras.
	 */
	public Camera getCamera(){
		return getCamera(0);
	}
	
	public boolean isAtService(){
		return atService;
	}
	
	public boolean hasMixFork(){
		return mixFork;
	}
	
	public boolean hasTrafficLight(){
		return trafficLight;
	}
	
	public int getLaneCount(){
		return laneCount;
	}
	
	public int getBackgroundLane(){
		return backLane;
	}
	
	public int getForegroundLane(){
		return foreLane;
	}
	
	public String getSignpost(){
		return signpost;
	}
	
	public int getStartCoorIndex(){
		return begOffCoor;
	}	
	public int getEndCoorIndex(){
		return endOffCoor;
	}
	
	/**
	 * Copies the link's slice into a new array. An empty or reversed range returns null, not an
	 * empty array.
	 */
	public int[] getDetailedCoors(){
		int length = endOffCoor - begOffCoor;
		if(length > 0) {
			int[] rst = new int[length];
			for(int i = 0; i< length; i ++)
				rst[i] = detailCoor[begOffCoor + i];
			return rst;
		}
		return null;
	}
	
	public int getDetailedPointsCount() {
		int length = endOffCoor - begOffCoor;
		// Each point takes two ints, so six ints give three points. An odd length drops the last
		// int.
		return length/2;
	}
	
	public NaviPoint getDetailedPoint(int index) {
		if (index < 0 || index >= this.getDetailedPointsCount()) 
			throw new ArrayIndexOutOfBoundsException();
		// Point i is read from begOffCoor + 2i and the int after it. With begOffCoor 10, point 2
		// uses indexes 14 and 15.
		int pointindex = index * 2;
		int x = detailCoor[begOffCoor + pointindex ];
		int y = detailCoor[begOffCoor + pointindex + 1];
		return new NaviPoint(x, y);
	}
	
	//属性，判断link是否是入城link
	public boolean isIntoDeffCityLink(){
		return isIntoDiffCity;
	}
	
	public boolean isNeedPaly(){
		return isNeedPaly;
	}
	
	/**
	 * A plain holder with package access and no logic. Its fields stay 0, false or null until
	 * package code assigns them.
	 */
	static class SharedLinkAttribute{
		int linkType;
	    int linkForm;
	    int linkGrade;

	    boolean twoway;
	    boolean toll;

	    int cityRoad;
	    String linkName;
	    
	    SharedLinkAttribute(){
	    }
	}
}
