package com.lorrodor.shasta.sound;

class ConstructorTag
{
	// empty class
}
