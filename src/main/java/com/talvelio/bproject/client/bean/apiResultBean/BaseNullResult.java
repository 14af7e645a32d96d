/*
 * Declares no fields of its own, so it carries only what BaseBean holds.
 */
package com.talvelio.bproject.client.bean.apiResultBean;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 结果为空类
 *
 */
public class BaseNullResult extends BaseBean {

    private static final long serialVersionUID = -3203231814378400600L;

}
