/*
 * Wraps one route segment: its own action codes, image ids, node name, signpost and user data,
 * plus a SharedSegmentAttribute holding distance, road name, coordinates, traffic records, links,
 * and a lazily built drive time and direction. Preview data can be read at any time. Detailed data
 * needs links to be set first, or the getters throw IllegalStateException. Action codes become
 * text through TextGenerator, signpost text is parsed into RoadSign objects, and drive time comes
 * from NaviTime.
 */
package com.autonavi.pathdecoder;

public class NaviSegment {
	
	/**
	 * Holds the route data read by the getters below; driveTime and direction start null and are
	 * filled on first use, so every segment referring to the same instance sees the cached values.
	 */
	static class SharedSegmentAttribute{
		NaviDirection direction = null;
		int passDist=0;
		int tollDist=0;
		String roadName=null;
		/**
		 * Interleaved x,y pairs, so point i sits at indexes 2i and 2i+1.
		 */
		int[] simpleCoor=null;
		TmcInfo[] tmcRecords=null;
		int tmcTime=0;
	
		
		int[] detailCoor = null;
		NaviLink.SharedLinkAttribute[] sharedLinkAttributes = null;
		NaviLink[] links = null;
		NaviTime driveTime = null;
		
	}
	
	SharedSegmentAttribute sharedSegAttribute = null;
	
	int basicAction = 0;
	int assistAction = 0;
	
	/**
	 * -1 means no image; hasCrossingImage needs both ids set.
	 */
	int backImage = -1;
	int foreImage = -1;
	
	String nodeName = null;
	String signpost = null;
	
	byte[] userData = null;

	protected SharedSegmentAttribute getSharedSegAttribute(){
		return sharedSegAttribute;
	}

	public int getBasicAction(){
		return basicAction;
	}

	public String getBasicActionString(){
		return TextGenerator.basicActionToString(getBasicAction());
	}

	public String getBasicActionString(String lang){
		return TextGenerator.basicActionToString(getBasicAction(),lang);
	}
	
	public int getAssistAction(){
		return assistAction;
	}
	public String getAssistActionString(){
		return TextGenerator.assistActionToString(getAssistAction());
	}
	public String getAssistActionString(String lang){
		return TextGenerator.assistActionToString(getAssistAction(),lang);
	}
	
	public int getDistance(){
		return getSharedSegAttribute().passDist;
	}
	
	public int getTollDistance(){
		return getSharedSegAttribute().tollDist;
	}
	
	public String getRoadName(){
		return getSharedSegAttribute().roadName;
	}

	public int [] getPreviewCoors(){
		return getSharedSegAttribute().simpleCoor;
	}
	
	/**
	 * An odd trailing value is dropped by the integer division.
	 */
	public int getPreviewPointsCount(){
		return getPreviewCoors().length /2;
	}
	
	public NaviPoint getPriviewPoint(int index){
		int coors[] = getPreviewCoors();
		return new NaviPoint(coors[index*2],coors[index*2+1]);
	}
	
	public TmcInfo[] getTmcInfo(){
		return getSharedSegAttribute().tmcRecords;
	}
	
	public int getTmcTime(){
		return getSharedSegAttribute().tmcTime ;
	}

	/**
	 * A non-null links array is the single marker that detailed data has been resolved; every
	 * detailed getter checks it first.
	 */
	public boolean hasDetailedInfo(){
		return getSharedSegAttribute().links != null;
	}
	
	public boolean hasCrossingImage(){
		if(!hasDetailedInfo()){
			throw new IllegalStateException("Detailed Info has not been resolved yet.");
		}
		return backImage != -1 && foreImage != -1;
	}
	
	public boolean hasUserData(){
		if(!hasDetailedInfo()){
			throw new IllegalStateException("Detailed Info has not been resolved yet.");
		}
		return userData != null;		
	}
	
	/**
	 * Throws IllegalStateException before detailed data is resolved, rather than returning null.
	 */
	public byte[] getUserData(){

		return hasUserData() ? userData : null;
		
	}
	
	/**
	 * Returns -1 unless both image ids differ from -1, even when this one alone is set.
	 */
	public int getBackgroundImage(){
		return hasCrossingImage() ? backImage : -1;
	}

	public int getForegroundImage(){
		return hasCrossingImage() ? foreImage : -1;
	}

	public String getIntersectionName(){
		if(!hasDetailedInfo()){
			throw new IllegalStateException("Detailed Info has not been resolved yet.");
		}
		return nodeName;
	}

	public String getSignpost(){
		if(!hasDetailedInfo()){
			throw new IllegalStateException("Detailed Info has not been resolved yet.");
		}
		return signpost;
	}

	/**
	 * Splits signpost on "::" into blocks whose first letter gives the type and whose remainder
	 * gives the content. A letter maps to its 1-based alphabet position in either case, so
	 * "aFoo::Cbar" gives types 1 and 3 with contents "Foo" and "bar". A null or empty signpost
	 * returns null, and any block of one character or starting with a non-letter makes the whole
	 * call return null.
	 */
	public RoadSign[] getRoadSigns(){
		if(!hasDetailedInfo()){
			throw new IllegalStateException("Detailed Info has not been resolved yet.");
		}
		RoadSign[] roadSigns = null;
		if(signpost != null && !signpost.isEmpty()){
			String blocks[] = signpost.split("::");
			if(blocks.length != 0){
				roadSigns = new RoadSign[blocks.length];
				for(int i=0;i<blocks.length;++i){
					String block = blocks[i];
					if(block.length() <= 1){
						return null;
					}
					char blockType =  block.charAt(0);
					if(!Character.isLetter(blockType)){
						return null;
					}else{
						RoadSign roadSign = new RoadSign();
						if(Character.isDigit(blockType)){
							roadSign.setType(blockType);
						}else if(Character.isLowerCase(blockType)){
							blockType = (char)((blockType - 'a') + 1);
							roadSign.setType(blockType);
						}else{
							blockType = (char)((blockType - 'A') + 1);
							roadSign.setType(blockType);
						}
						roadSign.setContent(block.substring(1));
						roadSigns[i] =roadSign;
					}
				}			
			}
		}
		return roadSigns;
	}
	
	public NaviLink[] getLinks(){
		if(!hasDetailedInfo()){
			throw new IllegalStateException("Detailed Info has not been resolved yet.");
		}
		return getSharedSegAttribute().links;
	}

	public int[] getDetailedCoors(){
		if(!hasDetailedInfo()){
			throw new IllegalStateException("Detailed Info has not been resolved yet.");
		}
		return getSharedSegAttribute().detailCoor;
	}
	
	public int getDetailedPointsCount(){
		return getDetailedCoors().length /2;
	}
	
	public NaviPoint getDetailedPoint(int index){
		int coors[] = getDetailedCoors();
		return new NaviPoint(coors[index*2],coors[index*2+1]);
	}
	
	/**
	 * Built once by NaviTime from the links and distance, then stored in the shared attribute for
	 * later calls.
	 */
	public NaviTime getDriveTime(){
		if(!hasDetailedInfo()){
			throw new IllegalStateException("Detailed Info has not been resolved yet.");
		}
		NaviTime driveTime = getSharedSegAttribute().driveTime;
		if(driveTime == null){
			driveTime = new NaviTime(this);
			getSharedSegAttribute().driveTime = driveTime;
		}
		return driveTime;
	}	
	
	public NaviDirection getDirection(){
		if(!hasDetailedInfo()){
			throw new IllegalStateException("Detailed Info has not been resolved yet.");
		}
		// Only a successful result is cached; null results are recomputed on each call.
		NaviDirection direction = getSharedSegAttribute().direction;
		if(direction == null){
			int linkForm = getLinks()[0].getLinkForm();
			// only these link forms of the first link get a direction
			switch(linkForm){
			case 1:
			case 7:
			case 15:
				int[] coors = getDetailedCoors();
				// Needs at least two points; the direction runs from the first detailed point to
				// the last.
				if(coors.length <  4){
					return null;
				}
				direction = new NaviDirection(coors[0], coors[1],
											  coors[coors.length - 2],coors[coors.length - 1]);
				getSharedSegAttribute().direction = direction;
				break;
			default:
				return null;
			}
		}
		return direction;
	}	

}
