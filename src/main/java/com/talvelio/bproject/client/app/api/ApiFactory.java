/*
 * Builds the client's API objects: each static method creates a new user, search, common,
 * advertising or cart-and-order implementation bound to the given context. No instance is cached
 * here, so every call returns a separate object. Callers use the returned interface and never name
 * the implementation class.
 */
package com.talvelio.bproject.client.app.api;

import android.content.Context;

import com.talvelio.bproject.client.app.api.adv.AdvApiImpl;
import com.talvelio.bproject.client.app.api.adv.IAdvApi;
import com.talvelio.bproject.client.app.api.cartAndOrder.CartAndOrderApiImpl;
import com.talvelio.bproject.client.app.api.cartAndOrder.ICartAndOrderApi;
import com.talvelio.bproject.client.app.api.common.CommonApiImpl;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.app.api.search.SearchApiImpl;
import com.talvelio.bproject.client.app.api.user.IUserApi;
import com.talvelio.bproject.client.app.api.user.UserApiImpl;

public class ApiFactory {
	public static IUserApi getUserInstance(Context context) {
		return new UserApiImpl(context);
	}

    public static ISearchApi getSearchInstance(Context context){
        return new SearchApiImpl(context);
    }
    public static ICommonApi getCommonInstance(Context context){
        return new CommonApiImpl(context);
    }
	public static IAdvApi getAdvInstance(Context context){return new AdvApiImpl(context);}
	public static ICartAndOrderApi getCartAndOrdeInstance(Context context){return new CartAndOrderApiImpl(context);}
}
