/*
 * Collects overlapping POIs into one POIList for placement, keeping the first POI's distance in
 * avg_dist next to grid and offset fields.
 */
package com.autonavi.mantis.model;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;

/** 重叠POI排布
 * 
 *
 */
public class TPoiArrange {

	public POIList poiList;
	public int col=0;
	public int row=0;
	public float y_repos=0;
	public float x_repos=0;
	public float avg_dist=0;
	public TPoiArrange()
	{		
	}	
	
	public void Add(TShare_Poi poi)
	{
		if(poiList==null)
		{
			poiList=new POIList();
			// Set only when the list is created, so POIs added later never change it.
			avg_dist=(float) poi.f_distance;
		}
		poiList.Add(poi);
	}
	
	public int getPoiCount()
	{
		return poiList.getCount();	
	}
	public boolean contains(TShare_Poi poi){
		// Matches on f_id; any exception, as before the first Add, returns false.
		try {
			for(int i=0;i<poiList.getCount();i++){
				 if( poiList.getPoi(i).f_id.equals(poi.f_id))
					 return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
