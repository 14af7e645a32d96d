/*
 * Declares one no-argument callback that implementers receive when called.
 */
package com.talvelio.bproject.client.listener;

public interface OnFinishViewDrawListener {
	public void onFinishViewDraw();
}
