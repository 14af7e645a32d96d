/*
 * Lists the two thread kinds an event handler can run on: the UI thread or a non-UI thread.
 */
package com.talvelio.bproject.client.event;

enum ThreadMode{

    /**
     * 表示处理此事件的线程是main线程或者叫ui线程
     */
    UI,
    /**
     * 处理此事件的线程是非ui线程
     */
    Async,
}
