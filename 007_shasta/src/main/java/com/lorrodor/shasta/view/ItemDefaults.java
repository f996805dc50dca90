package com.lorrodor.shasta.view;

/**
 * Holds the factory default property
 *
 */
public final class ItemDefaults
{
    public static final BaseProperty DEFAULT_FACTORY = new BackgroundDrawProperty(0);
}
