/*
 * Builds request bodies for the nearby-shop search and the bonus calls, each as a LinkedHashMap of
 * named values sent to a fixed endpoint. Every builder passes its map to mapPost, which hands it
 * to BaseApiManager.asynPost with type 0 and returns that call's long result unchanged.
 * LinkedHashMap keeps keys in insertion order, so a serializer that walks the map sees them in the
 * order they are put.
 */
package com.talvelio.bproject.client.connector.protocol;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.talvelio.bproject.client.app.api.BaseApiManager;
import com.talvelio.bproject.client.connector.HttpCallBack;

import java.util.LinkedHashMap;

public class MapHttpProtocol extends HttpProtocol{
    /**
     * type is always 0 here, unlike the account calls in MineHttpProtocol, which pass 0, 1 or the
     * caller's value.
     */
    public static long mapPost(Context activity, String url, LinkedHashMap<String, Object> map, HttpCallBack callback){
        return BaseApiManager.getInstance(activity).asynPost(url, map, 0, callback);
    }

    /**
     * The parameters give the user point as longitude then latitude but the map point as latitude
     * then longitude. Callers must follow this order, because the doubles are not checked and a
     * swap would quietly exchange the coordinates.
     */
    public static long mapNearShop(Context activity,String UserId,String Name,double UserLng,double UserLat,double MapLat,double MapLng,int SearchDistance, HttpCallBack httpCallback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("UserId", UserId);
        map.put("UserLat", UserLat);
        map.put("UserLng", UserLng);
        map.put("MapLat", MapLat);
        map.put("MapLng", MapLng);
        map.put("Name", Name);
        map.put("SearchDistance", SearchDistance);
        String url = "http://sc.shopapp.example/Shop/ShopVirtualImp/SearchShop";
        return mapPost(activity, url, map, httpCallback);
    }

    /*
    抢红包
     */
    public static long GetBonusRadar(Context activity,HttpCallBack httpCallback, String Distance,LatLng latlng){
        // Distance is sent as the String it is given, not as a number; latitude and longitude are
        // read from the LatLng, so a null latlng throws before any request is made.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Distance", Distance);
        map.put("Lat", latlng.latitude);
        map.put("Lng", latlng.longitude);
        String url = "http://oc.shopapp.example/Operation/BonusVirtualImp/GetBonusRadar";
        return mapPost(activity, url, map, httpCallback);
    }
    public static long GetBonusSearch(Context activity,HttpCallBack httpCallback,LatLng latlng){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Lat", latlng.latitude);
        map.put("Lng", latlng.longitude);
        String url = "http://oc.shopapp.example/Operation/BonusVirtualImp/GetBonusSearch";
        return mapPost(activity, url, map, httpCallback);
    }
    public static long RobBonus(Context activity,HttpCallBack httpCallback, int BonusId,LatLng latlng){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("BonusId", BonusId);
        map.put("Lat", latlng.latitude);
        map.put("Lng", latlng.longitude);
        String url = "http://oc.shopapp.example/Operation/BonusVirtualImp/RobBonus";
        return mapPost(activity, url, map, httpCallback);
    }
    public static long VerifyBonus(Context activity, HttpCallBack httpCallback,int BonusId,String VerifyId,String Answer,LatLng latlng){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("BonusId", BonusId);
        map.put("VerifyId",VerifyId);
        map.put("Answer",Answer);
        map.put("Lat", latlng.latitude);
        map.put("Lng", latlng.longitude);
        String url = "http://oc.shopapp.example/Operation/BonusVirtualImp/VerifyBonus";
        return mapPost(activity, url, map, httpCallback);
    }
}
