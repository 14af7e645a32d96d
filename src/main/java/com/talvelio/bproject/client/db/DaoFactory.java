/*
 * Static factory that returns each data access interface backed by its implementation class, so
 * callers depend only on the interface type. Every call builds a new implementation object from
 * the given context. CategoryImpl and EnumImpl extend BaseDao, so they share the one XUtilDBHelper
 * database handle; only the wrapper objects differ between calls.
 */
package com.talvelio.bproject.client.db;

import android.content.Context;

import com.talvelio.bproject.client.db.common.category.CategoryDao;
import com.talvelio.bproject.client.db.common.category.CategoryImpl;
import com.talvelio.bproject.client.db.common.enums.EnumImpl;
import com.talvelio.bproject.client.db.common.enums.EnumsDao;
import com.talvelio.bproject.client.db.query.autocomplete.AutoCompleteDao;
import com.talvelio.bproject.client.db.query.autocomplete.AutoCompleteImpl;
import com.talvelio.bproject.client.db.query.message.MessageDao;
import com.talvelio.bproject.client.db.query.message.MessageImpl;
import com.talvelio.bproject.client.db.query.order.OrderDao;
import com.talvelio.bproject.client.db.query.order.OrderImpl;

public class DaoFactory {
	public static AutoCompleteDao getAutoCompleteDaoInstance(Context context) {
		return new AutoCompleteImpl(context);
	}

	public static EnumsDao getEnumInstance(Context context) {
		return new EnumImpl(context);
	}

	public static CategoryDao getCategoryInstance(Context context) {
		return new CategoryImpl(context);
	}

	public static MessageDao getMessageInstance(Context context) {
		return new MessageImpl(context);
	}
	
	public static OrderDao getOrderInstance(Context context) {
		return new OrderImpl(context);
	}
}
