/*
 * Places POIs into labels on a ring of cols columns by rows rows around a centre point. Each POI's
 * bearing from mCenter picks a column, and GroupPois searches from the middle row outward for a
 * free cell, an existing label to join, or a nearby column. overlapbuf marks reserved cells, and
 * rowIndex keeps every label in a row on one column phase. Labels are collected in the caller's
 * results list, then resetPois splits small groups into single labels on other rows. GroupPois
 * uses the centre, colSize and rowSize last given to setCenter and setPoiInfo.
 */
package com.autonavi.mantis.util;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.model.POIList;
import com.autonavi.mantis.model.TPoiArrange;

import java.util.ArrayList;
import java.util.List;

public class POIGroupHelper {

	/**
	 * rows and cols are static, so setPoiInfo changes them for every instance; every row search
	 * starts at the middle row rows/2.
	 */
	public static int rows = 5;
	public static int cols = 120;
	/**
	 * Width unit of the reserved span: a label at column c reserves c-groupColCount through
	 * c+2*groupColCount-1, e.g. 6 to 17 for c=10, and labels in one row share c modulo this value.
	 */
	public static int groupColCount = 4;
	public static float rowSizeRatio = 2.6f;
	/**
	 * Scale factors for a label's offsets: x_repos is the column shift times colSize, y_repos is
	 * the row shift times rowSize times 1.2.
	 */
	float rowSize;
	float colSize;
	
	/**
	 * Most POIs a label may hold; a full label is skipped when joining.
	 */
	int groupPoiCount = 8;
	/**
	 * Groups holding 2 up to groupMinCount-1 POIs are split by resetPois; single POIs and larger
	 * groups stay.
	 */
	int groupMinCount = 4;
	/**
	 * A POI joins a label by distance only if its f_distance lies within this of the label's
	 * avg_dist.
	 */
	float groupMaxDist = 30.0f;
	
	/**
	 * getColNum compares mCenter[0] with longitude and mCenter[1] with latitude.
	 */
	float[] mCenter = new float[2];
	
	boolean Debug = false;
	
	
	public void setPoiInfo(int _cols, float _colsize, int _rows, float _rowsize){	
		cols = _cols;
		rows = _rows;
		colSize = _colsize;
		rowSize = _rowsize;

	}
	/**
	 * Keeps the caller's array itself, so later writes to it move the centre.
	 */
	public void setCenter(float[] _center){
		mCenter = _center;
	}
	

	
	
	/**
	 * POIs are placed in list order, so earlier ones claim cells first. overlapbuf and rowIndex
	 * start empty on each call, but labels already in results can still be found for joining.
	 */
	public void GroupPois(List<TShare_Poi> pois, List<TPoiArrange> results){
		
	
		// With 120 columns, each column spans 3 degrees.
		float anglePerCol = 360f/cols;	
		// Cell states: 0 free, -1 reserved by a nearby label, 1 a label's own column.
		int[][] overlapbuf = new int[rows][cols];		
		rowIndex = new int[rows];		
		for(int i=0;i<rowIndex.length;i++)
			rowIndex[i] = -1;
		
		int row = rows/2;

		for(TShare_Poi poi : pois){

			int col = getColNum(poi.f_longitude,poi.f_latitude,mCenter[0],mCenter[1],anglePerCol);
			

			//以poi点为中心点，建立PoiArray

			int trow = 0;
			boolean isadd = true;
			int flag=0;

			int trancol;
			if(Debug)System.out.println("============start=============");			

			//从中间行开始，依次查找 +flag 行和 -flag 行
			int searchrow_num = 0;	
						
			// Rows are tried middle, +1, -1, +2, -2 and so on, up to rows/2 away; for rows=5 the
			// order is 2, 3, 1, 4, 0. In each row the POI's own column is tried free, then joining
			// the label there, then a nearby column.
			while(true){
				
				switch(searchrow_num){
					case 0: searchrow_num++; trow = flag; break;
					case 1: searchrow_num++; trow = -flag; break;
				}
				trancol = 0;
				
				if(Debug)System.out.println(searchrow_num + "|" + flag + "|" + trow + "|" + poi.f_name  + "|" + col + "|" + (row+trow));

				if(isFree(overlapbuf,col,row+trow)){
					if(Debug)System.out.println("--------40----------");
					break;
				}
				
				if(isCanGroup(poi,results,col,row+trow)){
					if(Debug)System.out.println("--------d-group----------");
					break;
				}
		
				// An offset of 0 means nothing found; this is unambiguous here because the own
				// column was tested just above.
				if((trancol = isCanGroupAdjacent(overlapbuf,col,row+trow,poi,results))!=0) {
					if(Debug)System.out.println("--------adjacent-group-------------" + trancol);
					break;
				}	
				
				// Offset 0 has no negative twin, so the -0 pass is skipped.
				if(trow==0){
					searchrow_num = 2;
				}
				
				if(searchrow_num != 2) continue;
				
				searchrow_num = 0;
				flag++;
				if(flag <= row) continue;
					
				if(Debug)System.out.println("---------row out---------");
				// Every row failed, so fall back to any label with room, searching from the
				// outermost rows inward and ignoring the distance rule.
				TranObject tran = getCanGroupAdjacent(results,col);
				// Null when no row has a label with room; the POI is then not added to any label.
				if(tran == null) {
					isadd = false;
				} else {
					trancol = tran.getTrancol();
					trow = tran.getTranrow();
				}
				if(Debug)System.out.println("|||||||||||row out|||||||||" + poi.f_name);
				break;
			}
	
			if(Debug)System.out.println("===========end==============");
			if(Debug)System.out.println("lasttranrow|" + trow + "|lasttrancol|" + trancol  + "|poiname|" + poi.f_name  + "|" + (col+trancol) + "|" + (row+trow));

			if(isadd){
				// Returns the label at the target cell if it has room, otherwise a new label not
				// yet in results; a count of 1 after Add marks the new case.
				TPoiArrange pdata = getCanGroupPoiData(results,col+trancol,row+trow);
				pdata.Add(poi);
				if(pdata.poiList.getCount() == 1){
					setRowIndex(col+trancol,row+trow);			
					pdata.x_repos = trancol*colSize;
					pdata.y_repos = trow*rowSize*1.2f;
					results.add(pdata);
					// Reserves the span around the new label, wrapping around the ring, then marks
					// its own column 1.
					for(int i=-groupColCount;i<groupColCount*2;i++)
						overlapbuf[row+trow][(col+trancol+i+cols)%cols] = -1;
					overlapbuf[row+trow][(col+trancol+cols)%cols] =1;//当前中心点
				}
			}
			
		}
		// Runs only after every POI is placed, so splitting sees final group sizes.
		resetPois(results,overlapbuf);
		
		if(Debug){
			int sum = 0;
			for(TPoiArrange poi : results){
				sum+=poi.poiList.getCount();
				System.out.println(poi.poiList.getCount() + "|" + poi.col+"|"+poi.row+"|"+poi.poiList.getName());
			}
			System.out.println("sum:" + sum + "|"+pois.size());
		}
		
	}
	
	/**
	 * Per row, the column modulo groupColCount of the first label placed there, or -1 for an empty
	 * row; isFree and the adjacent searches accept only columns with this remainder.
	 */
	int[] rowIndex; 
	
	/**
	 * Returns the first row, from rows/2 away toward the middle, that has a label with room near
	 * col, trying +flag before -flag. The distance rule is not applied. Returns null once the
	 * middle row has also failed.
	 */
	private TranObject getCanGroupAdjacent(List<TPoiArrange> results,int col){
		TranObject tran = new TranObject();
		int trancol = 0;
		int row = rows/2;
		int flag = row;
		int trow = 0;
		int trow_num = 0;
		search: while(true){
			
			switch(trow_num){
			case 0: trow_num++; trow = flag; break;
			case 1: trow_num++; trow = -flag; break;
			}
			//到自己相邻的左右中的有效点时，退出
			if(rowIndex[row+trow]==-1) {
				for(int i=-groupColCount;i<groupColCount*2;i++){
					if(isCanGroup(results,col+i,row+trow)){
						trancol = i;
						break search;
					}
				}			
			}else {
				// With a phase, only the two columns of that remainder near col are tried. E.g.
				// col 10, phase 1, groupColCount 4: tmpcol = 10-2+1 = 9, so columns 9 then 13 are
				// tried, giving trancol -1 or 3.
				int tmpcol = col - col%groupColCount + rowIndex[row+trow];
								
				for(int i=0;i<2;i++){
					if(isCanGroup(results,tmpcol+groupColCount*i,row+trow)){
						trancol = tmpcol+groupColCount*i-col;
						break search;
					}
				}

			}
				
			
			if(trow==0){
				trow_num = 2;
			}
			
			if(trow_num==2){
				trow_num = 0;
				if(--flag < 0){
					return null;
				}
			}
		}
		
		if(Debug)System.out.println("---------row out last---------");
		tran.setTrancol(trancol);
		tran.setTranrow(trow);

		return tran;		
	}

	/**
	 * Only the first label in a row sets its phase. Adding cols keeps the remainder non-negative
	 * for slightly negative columns, e.g. col -1 with 120 columns gives 119%4 = 3.
	 */
	private void setRowIndex(int _col,int row){
		int index = (cols+_col)%groupColCount;

	
		if(rowIndex[row] == -1)
			rowIndex[row] = index;
	}
	
	/**
	 * For each group of 2 to groupMinCount-1 POIs, the first POI stays and each other one moves to
	 * its own label. It goes in the same column on another row, or a nearby column, with rows
	 * counted from the middle row rather than the group's own row. New labels collect in
	 * tmpresults and are appended at the end, so results is not changed while iterated. A POI with
	 * no free cell within rows/2 rows stays in its group.
	 */
	private void resetPois(List<TPoiArrange> results,int[][] overlapbuf){		

		int newrow = rows/2;
		List<TPoiArrange> tmpresults = new ArrayList<TPoiArrange>();		
		for(TPoiArrange poiArray:results){
			int poisize = poiArray.getPoiCount();			
			if(poisize < groupMinCount && poisize!=1){
				//将小组中多余的poi移到上下行的空位
				int col = poiArray.col;
				int row = newrow;
				int trow;
				int trancol;
				int trow_num;
				POIList poiList = poiArray.poiList;
				for(int i=1;i<poiList.getCount();i++){
					int flag=0;
					trow_num = 0;
					trow = 0;
					while(true){
						switch(trow_num){
						case 0: trow_num++; trow = flag; break;
						case 1: trow_num++; trow = -flag; break;
						}

						// trow 0 is excluded here, so the middle row is reachable only through a
						// shifted column below.
						if(trow!=0 && isFree(overlapbuf,col,row+trow)){
							TPoiArrange pdata = new TPoiArrange();
							pdata.col = col;
							pdata.row = row+trow;					
							pdata.y_repos = trow*rowSize*1.2f;
							pdata.Add(poiList.getPoi(i));		
							tmpresults.add(pdata);
							poiList.remove(i);							
							for(int j=-groupColCount;j<groupColCount*2;j++)
								overlapbuf[row+trow][(col+j+cols)%cols] = -1;
							overlapbuf[row+trow][(col+cols)%cols] =1;//当前中心点
							// remove shifts later POIs down, so i steps back to test the next one
							// at the same index.
							i--;
							break;
						}

						if((trancol=isFreeAdjacent(overlapbuf,col,row+trow)) != 0){	
							TPoiArrange pdata = new TPoiArrange();
							pdata.col = col+trancol;
							pdata.row = row+trow;
							pdata.x_repos = trancol*colSize;
							pdata.y_repos = trow*rowSize*1.2f;
							pdata.Add(poiList.getPoi(i));	
							tmpresults.add(pdata);
							
							for(int j=-groupColCount;j<groupColCount*2;j++)
								overlapbuf[row+trow][(col+trancol+j+cols)%cols] = -1;
							overlapbuf[row+trow][(col+trancol+cols)%cols] =1;//当前中心点
							
							poiList.remove(i);

							i--;
							break;
						}

						
						if(trow==0){
							trow_num = 2;
						}
						
						if(trow_num==2){
							trow_num = 0;
							if(++flag > newrow)  {
								if(Debug)System.out.println("=============row out============");
								break;	
							}
						}	
					}
				}
			}
		}
		results.addAll(tmpresults);
	}

	/**
	 * Picks columns the same way as getAdjacentKey but needs a free cell; 0 means none found.
	 */
	private int isFreeAdjacent(int[][] overlapbuf,int col,int row){
		if(rowIndex[row] != -1){
			int tmpcol = col - col%groupColCount + rowIndex[row];
			for(int i=0;i<2;i++){
				if(isFree(overlapbuf,tmpcol+groupColCount*i, row)){
					return tmpcol+groupColCount*i-col;
				}					
			}
		}else{
			for(int i=-groupColCount;i<groupColCount*2;i++){				
					if(isFree(overlapbuf,col+i,row)){
						return i;
					}
			}
		}
		return 0;
	}
	private int isCanGroupAdjacent(int[][] overlapbuf,int col,int row,TShare_Poi poi,List<TPoiArrange> results){
		int trancol = getAdjacentKey(overlapbuf,col,row,poi,results);
		return (trancol!=0) ? trancol : 0;
	}

	/**
	 * Join test used by GroupPois, e.g. with groupMaxDist 30 and avg_dist 100, a distance of 125
	 * passes and 135 fails.
	 */
	private boolean isCanGroup(TShare_Poi poi,List<TPoiArrange> results,int col,int row){
		boolean Can = false;
		TPoiArrange tmpPoiArray = getPoiData(results,getColumnIndex(col),row);
		if (tmpPoiArray != null) {
			int groupsize = tmpPoiArray.getPoiCount();
			float average_dist = tmpPoiArray.avg_dist;
			if (groupsize < groupPoiCount  && 
					Math.abs(poi.f_distance - average_dist) < groupMaxDist) {
				Can = true;
			}
		}
		return Can;
	}
	/**
	 * Room-only check, used by the last-resort search.
	 */
	private boolean isCanGroup(List<TPoiArrange> results,int col,int row){
		boolean Can = false;		
		TPoiArrange tmpPoiArray = getPoiData(results,getColumnIndex(col),row);
		if (tmpPoiArray != null) {
			int groupsize = tmpPoiArray.getPoiCount();
			if (groupsize < groupPoiCount) {
				Can = true;
			}
		}		
		return Can;
	}	
	
	/**
	 * Free means the row accepts this column's phase and the own column plus the window from
	 * col-groupColCount to col+2*groupColCount-1 are all 0, with indices wrapping around the ring.
	 */
	private boolean isFree(int[][] overlapbuf,int col, int row){

		boolean isfree = false;
		if(rowIndex[row] == -1 || col%groupColCount == rowIndex[row]){
			isfree = (overlapbuf[row][(cols+col)%cols]==0) ? true : false;
			for(int i=-groupColCount;i<groupColCount*2;i++){
				if(i==0) continue;
				isfree = (isfree && overlapbuf[row][(col+i+cols)%cols]==0) ? true : false;
			}
			
				
		}


		return isfree;
	}
	private boolean isOnUse(int[][] overlapbuf,int col, int row){
		
		boolean isfree = false;

			isfree = (overlapbuf[row][(cols+col)%cols]==1) ? true : false;
			for(int i=-groupColCount;i<groupColCount*2;i++){
				if(i==0) continue;
				isfree = (isfree && overlapbuf[row][(col+i+cols)%cols]==-1) ? true : false;
			}		
			
		return isfree;
	}
	/**
	 * With a row phase, tries the two columns of that remainder near col; otherwise scans offsets
	 * -groupColCount to 2*groupColCount-1 in order and returns the first free or joinable one.
	 */
	private int getAdjacentKey(int[][] overlapbuf,int col,int row,TShare_Poi poi,List<TPoiArrange> results){
		if(rowIndex[row] != -1){
			int tmpcol = col - col%groupColCount + rowIndex[row];
			for(int i=0;i<2;i++){
				if(isFree(overlapbuf,tmpcol+groupColCount*i,row) || isCanGroup(poi,results,tmpcol+groupColCount*i,row)){
					return tmpcol+groupColCount*i-col;
				}					
			}
		}else{
			for(int i=-groupColCount;i<groupColCount*2;i++){				
					if(isFree(overlapbuf,col+i,row) || isCanGroup(poi,results,col+i,row)){
						return i;
					}
			}
		}		
		return 0;
	}
	/**
	 * Wraps col first and returns 0 when no label occupies the cell.
	 */
	public float getAvgDist(List<TPoiArrange> results,int col, int row){
		col = getColumnIndex(col);
		float avg_dist = 0.0f;

		for(TPoiArrange poi : results){
			if(poi.col==col && poi.row==row){
				avg_dist = poi.avg_dist;
				break;
			}
		}
		return avg_dist;
	}
	/**
	 * Count of the first label at the wrapped cell, or 0 if none.
	 */
	public int getCount(List<TPoiArrange> results,int col, int row){
		col = getColumnIndex(col);
		int count = 0;

		for(TPoiArrange poi : results){
			if(poi.col==col && poi.row==row){
				count = poi.poiList.getCount();
				break;
			}
		}
		return count;
	}
	
	/**
	 * First label at the wrapped cell, or null.
	 */
	public TPoiArrange getPoiData(List<TPoiArrange> results,int col, int row){
		col = getColumnIndex(col);
		for(TPoiArrange poi : results){
			if(poi.col==col && poi.row==row){
				return poi;
			}
		}
		return null;
	}
	private TPoiArrange getCanGroupPoiData(List<TPoiArrange> results,int col, int row){
		col = getColumnIndex(col);

		for(TPoiArrange poi : results){
			if(poi.col==col && poi.row==row){
				if(poi.poiList.getCount() < groupPoiCount)
					return poi;	
				else
					if(Debug)System.out.println("=====================");
			}	
		}
		
		TPoiArrange _poi = new TPoiArrange();
		_poi.col = col;
		_poi.row = row;
		return _poi;
	}
	
	/**
	 * Bearing of the POI from the centre via atan2(x, y), folded into 0 to 360 and divided by the
	 * column width, e.g. 7.5 degrees with 3-degree columns gives column 2.
	 */
	private int getColNum(double poiX,double poiY, float centerX, float centerY, float anglePerCol){	
		double x = poiX - centerX;
        double y = poiY - centerY;
        double poiDeg = (CalculateHelper.getAngle(Math.atan2(x, y)) + 360) % 360;
        int col = (int) (poiDeg / anglePerCol);
        
        if (col >= cols) {
            col = col % cols;
        }
        return col;
	}
	
	/**
	 * Wraps column offsets past either end, e.g. -1 becomes 119 and 121 becomes 1 with 120
	 * columns.
	 */
	private int getColumnIndex(int col){
		return (cols+col)%cols;
	}

}
