/*
 * Holds the host, user, password, port and passive flag for one FTP session; all but the passive
 * flag are fixed by the constructor and only read afterward.
 */
package com.lorrodor.shasta.filecopy;

public class ConnectionSettings {
    /**
     * Standard FTP control port; the constructor does not fall back to it, so callers must pass it
     * as the port themselves.
     */
    public static final int DEFAULT_PORT = 21;

    private String host;
    private String user;
    private String password;
    private int port;
    private boolean passive;

    public ConnectionSettings(String host, String user, String password,
            int port, boolean passive) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.port = port;
        this.passive = passive;
    }

    public final String getHost() {
        return host;
    }

    public final String getUser() {
        return user;
    }

    public final String getPassword() {
        return password;
    }

    public final int getPort() {
        return port;
    }

    public boolean isPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public String toString() {
        // The password field is never concatenated here; a fixed run of asterisks stands in its
        // place, so the returned text never holds the password.
        return strings[2] + host + strings[3] + user + strings[1] + "********"
                + strings[0] + port;
    }
    
    private static String[] strings = { decodeString("".toCharArray()),
                                        decodeString("".toCharArray()),
                                        decodeString("".toCharArray()),
                                        decodeString("".toCharArray()) };

    /**
     * XORs each char in place with the key chosen by position modulo five, so index 5 reuses
     * keys[0], and returns the interned result.
     */
    private static String decodeString(char[] c) {
        final char[] keys = { '8', '\u0012', '\u001F', '"', '?' };
        for (int i=0, ci=0, l=c.length; i<l; i++, ci=i % keys.length) {
            c[i] = (char)(c[i] ^ keys[ci]);
        }
        return new String(c).intern();
    }

}
