package com.lorrodor.shasta.activation;

/**
 * The outcome of checking an activation key: valid, or why it is not.
 */
public enum ActivationResult
{
    VALID,
    INVALID_FORMAT,
    INVALID_CHECKSUM,
    INVALID_PRODUCT,
    INVALID_EDITION_PRO,
    INVALID_EDITION_ENT,
    REQUIRES_UPGRADE
}
