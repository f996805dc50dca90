package com.lorrodor.shasta.proxy;

/**
 * Whether the proxy asks for a login: not at all, yes (no login accepted
 * yet), or a login was accepted.
 */
public enum ProxyAuthState
{
    NOT_REQUIRED,
    REQUIRED,
    AUTHENTICATED
}
