/*
 * A named thread with a stop-request flag: requestStop sets it, and subclass run code can poll
 * isStopRequested to end early.
 */
package com.lorrodor.shasta.util;

/**
 * 可中途停止的线程
 */
public abstract class StoppableThread extends Thread
{
	private boolean stopRequested;

	public StoppableThread(String name)
	{
		super(name);
		this.stopRequested = false;
	}

	public void requestStop() {
		// 中途停止请求（将该线程的停止请求标志置位）
		this.stopRequested = true;
	}

	public boolean isStopRequested() {
		// 判断中途停止请求是否置位（中途停止请求是否曾提出）
		return this.stopRequested;
	}

};
