/*
 * Abstract Bundle subclass for the skin classes, adding one static debugMode flag.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.Bundle;

public abstract class SkinBase extends Bundle
{
	public static boolean debugMode;
	
}
