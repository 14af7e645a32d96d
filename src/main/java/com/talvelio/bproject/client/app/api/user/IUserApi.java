package com.talvelio.bproject.client.app.api.user;

import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 用户模块的api接口
 */
public interface IUserApi {

	/**
	 * 发送登录请求
	 * @param t
	 * @param cls
	 * @param bcb
	 */
	public <T> void login(T t, Class<?> cls, BaseCallBack bcb);

	/**
	 * 注册
	 * @param t
	 * @param cls
	 * @param bcb
	 */
	public <T> void register(T t, Class<?> cls, BaseCallBack bcb);

	/**
	 * 获取手机验证码
	 * @param t
	 * @param cls
	 * @param bcb
	 */
	public <T> void getVCode(T t, Class<?> cls, BaseCallBack bcb);

	/**
	 * 获取地区
	 * @param t
	 * @param rcb
	 */
	public <T> void getAreas(T t, RequestCallBack<String> rcb);

	/**
	 *	获取地区的子类
	 * @param t
	 * @param rcb
	 */
	public <T> void getAreaChildren(T t, RequestCallBack<String> rcb);

	/**
	 * 判断手机号码是否存在
	 * @param t
	 * @param cls
	 * @param bcb
	 */
	public <T> void existPhone(T t, Class<?> cls, BaseCallBack bcb);

	/**
	 * 发送用户建议
	 * @param t
	 * @param cls
	 * @param bcb
	 */
	public <T> void feedBack(T t, Class<?> cls, BaseCallBack bcb);

	/**
	 *
	 * 更新已读的消息
	 * @param t
	 * @param cls
	 * @param bcb
	 */
	public <T> void readMessageList(T t, Class<?> cls, BaseCallBack bcb);

	/**
	 * 获取商品信息列表
	 * @param t
	 * @param cls
	 * @param bcb
	 */
	public <T> void getPublicGoodsListForCustomer(T t,Class<?> cls, BaseCallBack bcb);

	/**
	 * 删除需求
	 * @param t
	 * @param cls
	 * @param bcb
	 */
	public <T> void deleteRequirement(T t, Class<?> cls, BaseCallBack bcb);


}
