package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.Bundle;

// *****************************************************************************
public abstract class BaseSkin extends Bundle {
// *****************************************************************************
	
	
	// === Static variables ====================================================
	
	public static boolean themeEnabled = false;
	
	
}
// *****************************************************************************
