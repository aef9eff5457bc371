/*
 * Estimates driving minutes for a segment from its links and distance, or sums cached per-segment
 * times over a range or a whole array, and formats the minutes as Chinese or English text.
 */
package com.autonavi.pathdecoder;

public class NaviTime {
	/**
	 * Indexed by link grade, so grades outside 0 to 10 throw.
	 */
	static final int speedTable[] = {90,60,50,40,30,30,60,45,35,30,20};

	int time = Integer.MAX_VALUE;
	
	public NaviTime(NaviSegment seg){
		NaviLink[] links = seg.getLinks();
		int speed = 1;
		for(int i=0;i<links.length;++i){
			NaviLink link = links[i];
			int grade = link.getLinkGrade();
			int linkSpeed = speedTable[grade];
			if(linkSpeed > speed){
				speed = linkSpeed;
			}
		}
		// Takes the fastest table value across links and scales it by 1000/60: 60 becomes 1000, so
		// a distance of 2500 gives (2500+999)/1000 = 3, a ceiling division. With no links, speed
		// stays 1 and scales to 16.
		speed = speed * 1000 /60;
		time = (seg.getDistance() + speed - 1)/speed;
	}

	/**
	 * Sums from fromIndex inclusive to toIndex exclusive.
	 */
	public NaviTime(NaviSegment[] segs,int fromIndex,int toIndex){
		int interval = 0;
		for(int i = fromIndex;i < toIndex;++i){
			NaviSegment seg = segs[i];
			NaviTime segTime = seg.getDriveTime();
			interval += segTime.getTime();
		}
		time = interval;
	}
	
	public NaviTime(NaviSegment[] segs){
		int interval = 0;
		for(int i = 0;i < segs.length;++i){
			NaviSegment seg = segs[i];
			NaviTime segTime = seg.getDriveTime();
			interval += segTime.getTime();
		}
		time = interval;
	}
	@Override
	public String toString() {
		String ret = "";
		if(time < 60){
			ret += time +"分钟";
		}else{
			int hours = time / 60;
			int mins =  time % 60;
			ret += hours + "小时" + mins + "分钟";
		}
		return ret;
	}
	public String toString(String lang) {
		String ret = "";
		// Unknown language codes give an empty string; zero leftover minutes are omitted.
		if(lang.compareToIgnoreCase("cn") ==0 ){
			if(time < 60){
				ret += time +"分钟";
			}else{
				int hours = time / 60;
				ret += hours + "小时";
				int mins =  time % 60;
				if(mins >0)
				ret += mins + "分钟";
			}
		}else if(lang.compareToIgnoreCase("en") ==0){
			if(time < 60){
				if(time > 1){
					ret += time +" minutes";
				}else{
					ret += time +" minute";					
				}
			}else{
				int hours = time / 60;
				if(hours == 1){
					ret += "1 hour";				
				}else{
					ret += hours +" hours";
				}
				int mins =  time % 60;
				if(mins >0){
					if(mins == 1){
						ret += " 1 minute";	
					}else{
						ret += " "+mins +" minutes";
					}
				}
			}
		}
		return ret;
	}
	
	public int getTime(){
		return time;
	}
}
