/*
 * Holds the login-success code and a fragment-state enum that has one value.
 */
package com.talvelio.bproject.client.constants;

public class Constants
{
    /**
     * 登录成功
     */
    public static final int LOGIN_SUCCESS = 1;
    
    public enum FragmentState 
    {
    	MINEORDER
    }
}
