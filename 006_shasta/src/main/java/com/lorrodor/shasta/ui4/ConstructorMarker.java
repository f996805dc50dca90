package com.lorrodor.shasta.ui4;

//		marker type for reaching private constructors from other classes of the package
class ConstructorMarker
{
	//		---------------------------------------------------------------------------------------
	//		Constructors ------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	ConstructorMarker()
	{
	  super();
	}
}
