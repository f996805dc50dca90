package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.BaseResource;

public abstract class SkinBase extends BaseResource
{
	public static boolean debugMode;
	
}
