/*
 * A listener type with one no-argument fire method, marked as an EventListener.
 */
package com.lorrodor.shasta.kb.actions;

import java.util.EventListener;

public interface Callback extends EventListener
{
	public void fire();
}
