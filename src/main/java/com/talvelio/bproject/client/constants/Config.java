/*
 * Holds a global debug switch; it is static but not final, so code can change it at runtime.
 */
package com.talvelio.bproject.client.constants;

public class Config
{
	/**
	 * DEBUG模式开关
	 */
	public static boolean DEBUG = true;
}
