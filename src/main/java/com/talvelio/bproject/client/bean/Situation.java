/*
 * Bean holding a bonus id, a message and a date-time string.
 */
package com.talvelio.bproject.client.bean;

public class Situation extends BaseBean {
	private int BonusId;
	private String Message;
	private String Datetime;
}
