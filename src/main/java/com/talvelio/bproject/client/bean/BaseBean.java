/*
 * Serializable root type for the beans, fixing one serialVersionUID.
 */
package com.talvelio.bproject.client.bean;

import java.io.Serializable;

/**
 * 所有Bean的基类
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 5783515455223112225L;

}
