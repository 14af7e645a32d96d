/*
 * Builds ordered parameter maps for two shop goods queries and posts them asynchronously through
 * BaseApiManager, returning whatever long the manager's asynPost gives back. Results come back
 * through the HttpCallBack. GetCategoryGoodsList caches the last non-empty shop id in a static
 * field shared by every caller and falls back to it when given none. GetPromotionGoodsList neither
 * reads nor writes that cache.
 */
package com.talvelio.bproject.client.connector.protocol;

import android.content.Context;

import com.talvelio.bproject.client.app.api.BaseApiManager;
import com.talvelio.bproject.client.connector.HttpCallBack;

import java.util.LinkedHashMap;

public class ShopHttpProtocol extends HttpProtocol
{
	/**
	 * Stays null until GetCategoryGoodsList first receives a non-empty id, so an earlier call with
	 * a null or empty id sends ShopId as null.
	 */
	private static String shopId;
	public static long shopPost(Context context, String requestUrl, LinkedHashMap<String, Object> params, HttpCallBack httpCallBack, int type)
	{
		return BaseApiManager.getInstance(context).asynPost(requestUrl, params, type, httpCallBack);
	}
	
	public static long GetPromotionGoodsList(Context context, HttpCallBack callback,String ShopId,int Index,int Size)
	{
		// LinkedHashMap keeps insertion order, so the parameters reach asynPost as ShopId, Index,
		// Size.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("ShopId", ShopId);
		params.put("Index", Index);
		params.put("Size", Size);
		return (shopPost(context,"http://gc.shopservice.example/Goods/GoodsVirtualImp/GetPromotionGoodsList", params, callback, 0));
	}
	
	
	public static long GetCategoryGoodsList(Context context, HttpCallBack callback,String ShopId , int Index,int Size,String CategoryInfo)
	{
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// remember the last shop id so later calls without one reuse it
		if (ShopId != null && !ShopId.equals(""))
		{
			shopId = ShopId;
			params.put("ShopId", ShopId);
		}
		else
		{
			params.put("ShopId", shopId);
		}
		params.put("Index", Index);
		params.put("Size", Size);
		// CategoryInfo must not be null, because equals is called on it. An empty string leaves
		// the CategoryInfo key out of the request entirely.
		if(!CategoryInfo.equals(""))
		{
			params.put("CategoryInfo", CategoryInfo);
		}
		return (shopPost(context,"http://gc.shopservice.example/Goods/GoodsVirtualImp/GetCategoryGoodsList", params, callback, 0));
	}
}
