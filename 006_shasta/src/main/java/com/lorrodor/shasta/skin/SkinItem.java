package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.document.Bundle;

/**
 * An abstract base class for skin documents. Subclasses read and write their
 * settings as XML and refer to their images through child ImageFile nodes.
 */
public abstract class SkinItem extends Bundle
{
	public static int defaultGap;
}
