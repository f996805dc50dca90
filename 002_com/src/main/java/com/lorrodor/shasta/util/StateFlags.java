/*
 * Boolean constants; disabledFlag is false because it negates enabledFlag.
 */
package com.lorrodor.shasta.util;

public interface StateFlags
{
    public static final boolean enabledFlag = true;
    public static final boolean disabledFlag = !enabledFlag;
    public static final boolean activeFlag = true;
}
