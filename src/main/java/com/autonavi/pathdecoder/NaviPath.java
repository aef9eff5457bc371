package com.autonavi.pathdecoder;

/**
 * Path that describes the route in detail and data structures in detail.
 * You can get either the summary of this path or the route detail.
 * 
 */
public class NaviPath {
    int group = -1;
    int strategy = -1;
    /**
     * -1 marks a distance not yet summed. getDistance and getTollDistance fill these on the first
     * call and return the cached value afterwards, and a real total of zero is cached like any
     * other value.
     */
    int length = -1;
    int tollLength = -1;
    
    int detailSegmentCount = 0;
    
    boolean bestpath = false;
    boolean isDevidedPath = false;
    
    boolean hasPointForNextRequest = false;
    
    NaviPoint nextPoint;
    NaviSegment[] segments = null;

    SharedPathAttribute sharedPathAttribue = null;
 
    
    public NaviPath(){
    	//empty constructor
    }
    
    /**
     * Return ID number of this group that this path belongs to.
     */
    public int getGroup(){
    	return group;
    }
    
    
    /**
     * Return the routing strategy of this path.If this path doesn't have a strategy,-1 is returned.
     */
    public int getStrategy(){
    	return strategy;
    }
    
    /**
     * Return routing strategy of this path in String.
     */
    public String getStrategyString() {
    	return TextGenerator.strategyToString(getStrategy());
    }
    
    public String getStrategyString(String language) {
    	return TextGenerator.strategyToString(getStrategy(),language);
    }
    
    /**
     * Return true if this path is the best path.
     */
    public boolean isBestPath(){
    	return bestpath;
    }
    
    /**
     * Return timestamp of this path.
     */
    public int getTimeStamp(){
    	// The shared attribute getters throw NullPointerException while sharedPathAttribue is
    	// unset.
    	return sharedPathAttribue.timestamp;
    }
    
    /**
     * Return end point's name of this path.
     */
    public String getEndPointName(){
    	return sharedPathAttribue.endPointName;
    }
    
    /**
     * Return true if this path line of this group is simplified.
     */
    public boolean isLineSimplified(){
    	return sharedPathAttribue.lineSimplification;
    }

    /**
     * Return the array of segments of this path.
     */
    public NaviSegment[] getSegments(){
    	// Callers receive the field itself, not a copy.
    	return segments;
    }
    
	/**
	 * Return time needed to get from beginning to the end of the path.
	 * @return NaviTime object
	 */
	public NaviTime getDriveTime(){
		// A new NaviTime is built on each call, and nothing is cached.
		return new NaviTime(getSegments());
	}

    /**
     * Return total length of the path according to segments.
     */
    public int getDistance(){
    	// Once the total is cached, later changes to segments are not reflected. A null segments
    	// array throws NullPointerException here.
    	if (length < 0){
	    	int len = 0;
	        NaviSegment[] segs = getSegments();
	        for(int i = 0; i< segs.length; i ++){
	            NaviSegment seg = segs[i];
	            len += seg.getDistance();
	        }
	        length = len;
	        return len;
    	}
    	else return length;
    }
    
    /**
     * Return total toll length of the path according to segments.
     * 
     * @return length
     */
    public int getTollDistance(){
    	if (tollLength < 0){
    		int len = 0;
	        NaviSegment[] segs = getSegments();
	        for(int i = 0; i< segs.length; i ++){
	            NaviSegment seg = segs[i];
	            len += seg.getTollDistance();
	        }
	        tollLength = len;
	        return len;
    	}
    	else return tollLength;
    }

	public boolean isDevidedPath(){
		return isDevidedPath;
	}
	
	/**
	 * Return number of detail segments of this path.
	 */
	public int getDetailSegmentCount(){
		return detailSegmentCount;
	}

    /**
     * Return true if this path has a result point for the next request.
     */
    public boolean hasPointInfoForNextRequest(){
    	return hasPointForNextRequest;
    }
    
    /**
     * Return result point for the next request.
     * @return if there is no point for the next request,return null.
     */
    public NaviPoint getPointInfoForNextRequest(){
    	// nextPoint is returned only when the flag is set, even if nextPoint itself is non-null.
    	return hasPointInfoForNextRequest() ? nextPoint : null;
    }
    
    static class SharedPathAttribute{
    	int timestamp = 0;
        String endPointName = null;
        
        boolean lineSimplification = false;
        boolean hasDevideInfo = false;
        
        SharedPathAttribute(){
        	//empty constructor
        }
    }
}
