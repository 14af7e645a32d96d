/*
 * An empty result type that carries only what BaseBean itself defines.
 */
package com.talvelio.bproject.client.bean.apiResultBean.user;

import com.talvelio.bproject.client.bean.BaseBean;

public class ReadMessageResult extends BaseBean {
}
