package com.lorrodor.shasta.util;

/** Simple constants to use when working with display properties. */
public interface DisplayFlags {
    public static final boolean ENABLED = true;

    public static final boolean DISABLED = false;

    public static final boolean VISIBLE = true;
}
