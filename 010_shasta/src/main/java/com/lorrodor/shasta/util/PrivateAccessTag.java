package com.lorrodor.shasta.util;

/*package*/ class PrivateAccessTag
{
}
