/*
 * Forwards each user-module request to the inherited mBaseApiManager, pairing the caller's request
 * object with a fixed endpoint address. Most methods pass a result class and a BaseCallBack, so
 * the manager handles the reply. The two area lookups pass a string RequestCallBack instead, and
 * the public goods list goes through exeArray rather than exeNonArray. No method here keeps state
 * of its own or returns a value.
 */
package com.talvelio.bproject.client.app.api.user;

import android.content.Context;

import com.talvelio.bproject.client.app.api.BaseApiImpl;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 用户模块的api实现类
 */
public class UserApiImpl extends BaseApiImpl implements IUserApi {

	/**
	 * The context goes straight to BaseApiImpl, the superclass from which mBaseApiManager is
	 * inherited.
	 */
	public UserApiImpl(Context context) {
		super(context);
	}

	@Override
	public <T> void login(T t, Class<?> cls, BaseCallBack bcb) {
		mBaseApiManager.exeNonArray("https://cc.shopapp.example/Customer/CustomerVirtualImp/Login", t, cls, bcb);
	}

	@Override
	public <T> void register(T t, Class<?> cls, BaseCallBack bcb) {
		mBaseApiManager.exeNonArray("https://cc.shopapp.example/Customer/CustomerVirtualImp/Register", t, cls, bcb);
	}

	@Override
	public <T> void getVCode(T t, Class<?> cls, BaseCallBack bcb) {
		mBaseApiManager.exeNonArray("http://cc.shopapp.example/Customer/CustomerVirtualImp/SendVCode", t, cls, bcb);
	}

	/**
	 * Uses execute with the caller's RequestCallBack, so no result class is given and the caller
	 * receives the reply as a string.
	 */
	@Override
	public <T> void getAreas(T t, RequestCallBack<String> rcb) {
		mBaseApiManager.execute("http://bc.shopapp.example/Basics/SystemVirtualImp/GetAreasResult", t, rcb);
	}

	@Override
	public <T> void getAreaChildren(T t, RequestCallBack<String> rcb) {
		mBaseApiManager.execute("http://bc.shopapp.example/Basics/SystemVirtualImp/GetAreaChildrenResult", t, rcb);
	}

	@Override
	public <T> void existPhone(T t, Class<?> cls, BaseCallBack bcb) {
		mBaseApiManager.exeNonArray("http://cc.shopapp.example/Customer/CustomerVirtualImp/ExistPhone", t, cls, bcb);
	}

	@Override
	public <T> void feedBack(T t, Class<?> cls, BaseCallBack bcb) {
		mBaseApiManager.exeNonArray("http://bc.shopapp.example/Basics/SystemVirtualImp/feedback",t,cls,bcb);
	}

	@Override
	public <T> void readMessageList(T t, Class<?> cls, BaseCallBack bcb) {
		mBaseApiManager.exeNonArray("http://mc.shopapp.example/Message/MessageVirtualImp/ReadMessage",t,cls,bcb);
	}

	/**
	 * This is the only call here routed through exeArray, with cls passed the same way as in the
	 * other calls.
	 */
	@Override
	public <T> void getPublicGoodsListForCustomer(T t, Class<?> cls, BaseCallBack bcb) {
		mBaseApiManager.exeArray("http://gc.shopapp.example/Goods/PublicGoodsVirtualImp/GetPublicGoodsListForCustomer", t, cls, bcb);
	}

	@Override
	public <T> void deleteRequirement(T t, Class<?> cls, BaseCallBack bcb){
		mBaseApiManager.exeNonArray("http://sc.shopapp.example/RequirementService/DeleteRequirement", t, cls, bcb);
	}
}
