/*
 * Reports a request's outcome, tagged with that request's flag number.
 */
package com.talvelio.bproject.client.connector;

public interface HttpCallBack {
    public void onGeneralSuccess(String connector, long flag);

    public void onGeneralError(String message, long flag);
}
