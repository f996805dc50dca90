package com.lorrodor.shasta.info.item;

/**
 * Empty package-private class; FileData's only non-private constructor takes one as its argument.
 */
class AccessToken {

}
