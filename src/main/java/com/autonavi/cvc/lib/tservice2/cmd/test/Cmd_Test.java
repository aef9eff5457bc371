/*
 * Live test of the around-a-point POI search: sends only a coordinate to AsStaticServer.server and
 * fails unless the reply is usable and reports at least one POI.
 */
package com.autonavi.cvc.lib.tservice2.cmd.test;

import com.autonavi.cvc.lib.tservice2._CmdRet;
import com.autonavi.cvc.lib.tservice2.as.AsStaticServer;
import com.autonavi.cvc.lib.tservice2.cmd.cmd_Mapapi_Poi_Around2Of2Latlng;
import com.autonavi.cvc.lib.tservice2.type.TRet_Mapapi_Poi_;

public class Cmd_Test extends AndroidTestCaseBase
{

    @Override
    public void setUp()
    throws Exception
    {
        super.setUp();
    }

    public void testCmd_Mapapi_Poi_Around2Of2Latlng()
    {
        cmd_Mapapi_Poi_Around2Of2Latlng cmd = new cmd_Mapapi_Poi_Around2Of2Latlng();
        // The two-argument form leaves out city, keywords and paging, but still sends sort_rule 1
        // and is_anonymous false.
        cmd.putParams(116.4519719, 39.904495);
        
        _CmdRet cd = cmd.exec(AsStaticServer.server);
        
        // 判断是否能够使用数据
        assertEquals(true, cd.IsDataUseable());
        
        // 转换结果数据
        TRet_Mapapi_Poi_ ret = (TRet_Mapapi_Poi_) cd.data;
        
        // 返回的数据中至少要包含1条
        if (ret.f_total < 1)
        {
            fail("经纬度查询未找到周边POI");
        }
    }

}
