/*
 * Holds one proxy endpoint (host and port) together with its optional credentials. ProxySettings
 * builds instances from stored preferences or system detection and uses equals to decide whether a
 * new config counts as a change.
 */
package com.lorrodor.shasta.proxy;

import com.lorrodor.shasta.util.StringUtils2;

import com.lorrodor.shasta.util.TextFormat;

public final class ProxyConfig {

    private String host;
    private int    port;
    private String user;
    private String password;

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ProxyConfig)) {
            return false;
        }
        
        ProxyConfig other = (ProxyConfig) o;
        
        if (!StringUtils2.equalsNullSafe(host, other.host)) {
            return false;
        }
        if (port != other.port) {
        	return false;
        }
        if (!StringUtils2.equalsNullSafe(user, other.user)) {
            return false;
        }
        if (!StringUtils2.equalsNullSafe(password, other.password)) {
            return false;
        }
        
        return true;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    
}
