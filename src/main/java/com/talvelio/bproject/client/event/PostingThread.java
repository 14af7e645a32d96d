/*
 * Holds per-thread posting state: a queue of pending event objects plus flags for an active post
 * and a main-thread origin.
 */
package com.talvelio.bproject.client.event;

import java.util.ArrayList;
import java.util.List;

class PostingThread {

    List<Object> mEventQueue = new ArrayList<>();

    boolean isPosting;
    boolean isMainThread;
}
