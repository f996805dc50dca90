package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.BasePage;

import java.util.EventListener;

public interface ResultListener extends EventListener
{
	public void onResult(BasePage document);
}
