package com.brilavel.smartknorns.biz.RetrofitService;

import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.CloseliServiceImpl;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.HubRCServiceImpl;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.KAccountServiceImpl;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.KitProGatewayServiceImpl;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.SceneServiceImpl;

/**
 * The web service singletons; on logout they are all dropped, so the next use builds them anew.
 */
public class WebServerManager {

    public static void clearAllRetrofitInstances() {
        KAccountServiceImpl.clear();
        KitProGatewayServiceImpl.clear();
        CloseliServiceImpl.clear();
        SceneServiceImpl.clear();
        HubRCServiceImpl.clear();
    }
}
