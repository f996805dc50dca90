package com.lorrodor.shasta.ftp;

public class ConnectionSettings {

    private String host;
    private String user;
    private String password;
    private int port;
    private boolean passive;
    private static final String[] strings;

    public static final int DEFAULT_PORT = 21;

    public ConnectionSettings(String host, String user, String password, int port, boolean passive) {
        super();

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

    /**
     * Returns <code>true</code> if the connection should be done in passive,
     * instead of active mode.
     *
     * @return <code>true</code> if the connection should be done in passive
     * mode, <code>false</code> if active mode should be used wherever possible
     */
    public boolean isPassive() {
        return passive;
    }

    /**
     * Indicates if the connection should be done in passive, instead of active
     * mode.
     *
     * @param passive <code>true</code> if the connection should be done in
     * passive mode, <code>false</code> if active mode should be used wherever
     * possible
     */
    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    @Override
    public String toString() {
        return
            strings[1]
            // host
            + host
            + strings[0]
            // user
            + user
            + strings[2]
            // password, masked
            + "********"
            + strings[3]
            // port
            + port;
    }

    static {
        final String[] strs = new String[4];
        strs[0] = decodeString("".toCharArray());
        strs[1] = decodeString("".toCharArray());
        strs[2] = decodeString("".toCharArray());
        strs[3] = decodeString("".toCharArray());
        strings = strs;
    }

    private static String decodeString(char[] chars) {
        for (int count = 0; count < chars.length; count++) {
            int key;
            switch (count % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[count] = (char)(chars[count] ^ key);
        }
        return new String(chars).intern();
    }
}
