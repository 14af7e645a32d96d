/*
 * Receives scroll changes of a MyScrollView as the new and previous x and y offsets.
 */
package com.talvelio.bproject.client.myinterface;

import com.talvelio.bproject.client.customview.scrollview.MyScrollView;

public interface ScrollViewListener {

    public void onScrollChanged(MyScrollView scrollView, int x,

                                int y, int oldx, int oldy);

}
