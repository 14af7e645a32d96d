/*
 * Holds the base host of each server module and the run mode. isTestMode is true only when
 * APP_MODE equals "test", so with "live" it returns false and AppApplication starts crash
 * reporting.
 */
package com.talvelio.bproject.client.app;

public class Domain {
	public static final String APP_MODE = "live";
	public static final String DOMAIN_UPDATE = "https://app.shop-api.example";
	public static final String Basics = "http://bc.shop-api.example";
	public static final String Customer = "http://cc.shop-api.example";
	public static final String Goods = "http://gc.shop-api.example";
	public static final String Message = "http://mc.shop-api.example";
	public static final String Operation = "http://oc.shop-api.example";
	public static final String Shop = "http://sc.shop-api.example";
	public static final String ShopingCar = "http://ws.shop-api.example";

	public static final String IMAGE_BASE_URL = "http://image.shop-api.example";
	public static final String DOMAIN = "";


	public static boolean isTestMode() {
		return APP_MODE.equals("test");
	}

}
