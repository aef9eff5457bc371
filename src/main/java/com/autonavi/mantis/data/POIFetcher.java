/*
 * Fetches points of interest around a stored center on background threads and reports to
 * registered IFetchNotifier listeners. getAndRefreshPOI and refreshPOI post a begin callback and
 * then a finish callback through a Handler, so listeners run on the thread that built the fetcher.
 * getLocationPois instead blocks until its own request ends and returns whether it succeeded.
 * Successful requests replace the shared m_Pois list, which finish callbacks and getM_Pois read.
 * setCenter aims later fetches, and setPOITimeOut interrupts the thread currently held in
 * mFetchThread.
 */
package com.autonavi.mantis.data;

import android.os.Handler;

import com.autonavi.cvc.lib.tservice2._CmdRet;
import com.autonavi.cvc.lib.tservice2.as.AsStaticServer;
import com.autonavi.cvc.lib.tservice2.cmd.cmd_Mapapi_Poi_Around2Of2Latlng;
import com.autonavi.cvc.lib.tservice2.type.TRet_Mapapi_Poi_;
import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.util.Consts;

import java.util.List;

/**
 * poi数据处理接口
 * 
 */
public class POIFetcher extends AsNotifier<POIFetcher.IFetchNotifier>
{
	/**
	 * Holds the thread of the latest getAndRefreshPOI or refreshPOI call, so setPOITimeOut can
	 * reach it.
	 */
	Thread mFetchThread = null;
	/**
	 * The getLocationPois worker writes this, and the caller reads it only after join, which makes
	 * the write visible to the caller.
	 */
	boolean result = false;
	/**
	 * Volatile because worker threads replace the list while other threads read it.
	 */
	volatile List<TShare_Poi> m_Pois;
	/**
	 * Index 0 takes setCenter's x and index 1 its y; fetch threads read both when they build a
	 * request.
	 */
	float[] mCenter = new float[2];// 地图中心点

	public interface IFetchNotifier
	{
		void onBeginPoiFetch();

		void onFinishPoiFetch(boolean success,
				List<TShare_Poi> result);
	}

	/**
	 * Starts with a fixed default center, so a fetch made before setCenter still has coordinates.
	 */
	public POIFetcher()
	{
		mCenter[0] = 116.48084f;
		mCenter[1] = 39.989803f;
	}

	public void setCenter(float x, float y)
	{
		if ((mCenter[0] != x) || (mCenter[1] != y))
		{
			mCenter[0] = x;
			mCenter[1] = y;
		}
	}
    
	/**
	 * Built on the constructing thread, so that thread needs a Looper and receives every posted
	 * callback.
	 */
	Handler mHandler = new Handler();
	/**
	 * Returns true as soon as the worker starts; the outcome of the request arrives only through
	 * onFinishPoiFetch.
	 */
	public boolean getAndRefreshPOI() {
        mFetchThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
				// The begin callback is posted rather than called, so listeners run on the handler
				// thread and not on this worker.
				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						for (IFetchNotifier cb : allListeners()) {
							cb.onBeginPoiFetch();
				        }
					}
				});
                cmd_Mapapi_Poi_Around2Of2Latlng cmd =
                    new cmd_Mapapi_Poi_Around2Of2Latlng();
                cmd.putParams(mCenter[0], mCenter[1], null, Consts.searchkeys,
                		Consts.searchtype, 5000, 56, 1, null, true);
				final _CmdRet cmdret = cmd.exec(AsStaticServer.server);
				// On success, radardistance becomes the farthest result plus 50: distances 120.7
				// and 840.3 give (int)840.3 + 50 = 890. Any exception, such as one from a null
				// list, falls back to 5000.0. On failure, radardistance is left as it was.
				if (cmdret.IsDataUseable()) {
					TRet_Mapapi_Poi_ pois = (TRet_Mapapi_Poi_) cmdret.data;
					m_Pois = pois.pois;
					try {
						Consts.radardistance = getMaxDistance(pois.pois)+50;
					} catch (Exception e) {
						Consts.radardistance = 5000.0;
					}
				}
				// This fetch's own list goes out, even if another fetch replaces m_Pois meanwhile. On
				// failure the previous m_Pois is passed unchanged, which may be null.
				final List<TShare_Poi> found = cmdret.IsDataUseable() ? ((TRet_Mapapi_Poi_) cmdret.data).pois : m_Pois;
				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						for (IFetchNotifier cb : allListeners()) {
		                	cb.onFinishPoiFetch(cmdret.IsDataUseable(),
		                			found);
				        }
					}
				});
            }

			// Starts from 0, so an empty list gives 0 and a radar distance of 50; the cast drops
			// the fraction.
			private int getMaxDistance(List<TShare_Poi> pois) {
				double max = 0d;
				for (TShare_Poi x : pois) {
					if (x.f_distance > max) {
						max =x.f_distance;
					}
				}
				return (int)max;
			}
        });

		mFetchThread.start();
        
        return true;
    }

	

	/**
	 * Sends no request; listeners get a begin report and then a success report carrying the
	 * current m_Pois, which is null before any fetch has stored a list.
	 */
	public boolean refreshPOI() {
		mFetchThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						for (IFetchNotifier cb : allListeners()) {
							cb.onBeginPoiFetch();
				        }
					}
				});
				mFetchThread = null;
				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						for (IFetchNotifier cb : allListeners()) {
		                	cb.onFinishPoiFetch(true, m_Pois);
				        }
					}
				});
			}
		});
		mFetchThread.start();

		return true;
	}

	/**
	 * 
	 * 获取当前位置周围的poi信息（最近的）
	 */
	public boolean getLocationPois() {
		Thread thread = new Thread( new Runnable(){
			
			@Override
			public void run() {
				// Uses its own request parameters, without the search keys and type. It stores
				// m_Pois only on success and sends no listener callbacks.
				cmd_Mapapi_Poi_Around2Of2Latlng cmd =
                    new cmd_Mapapi_Poi_Around2Of2Latlng();
                cmd.putParams(mCenter[0], mCenter[1], null, null,
            		null, 300, 100, 1, null, true);
				final _CmdRet cmdret = cmd.exec(AsStaticServer.server);
				if (cmdret.IsDataUseable()) {
					TRet_Mapapi_Poi_ pois = (TRet_Mapapi_Poi_) cmdret.data;
					m_Pois = pois.pois;
				}
				result = cmdret.IsDataUseable();
			}
		});
		thread.start();
		// The result is this request's, so the caller waits for it.
		try {
			thread.join();
		} catch (InterruptedException e) {
			// If the caller is interrupted, the worker keeps running and may still replace m_Pois
			// later.
			return false;
		}
		return result;
	}
	
	public List<TShare_Poi> getM_Pois() {
		return m_Pois;
	}

	public void setM_Pois(List<TShare_Poi> m_Pois) {
		this.m_Pois = m_Pois;
	}
	/**
	 * 中断仍在运行的poi获取线程
	 */
	public void setPOITimeOut() {
		// Only the thread held in mFetchThread is interrupted; getLocationPois workers are never
		// stored there.
		if (mFetchThread != null && mFetchThread.isAlive()) {
			try {
				mFetchThread.interrupt();
			} catch (Exception e) {// nothing
			}
		}
	}
}
