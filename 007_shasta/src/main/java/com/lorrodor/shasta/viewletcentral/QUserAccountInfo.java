/*
 * Holds one user account: login identity, name, a numeric plan level, a classic flag, storage and
 * viewlet quotas with their current usage, and a free-form property table. Values are set and read
 * through plain accessors; string fields start empty and numbers start at zero. A static
 * initializer builds the label strings before any instance exists. toString joins those labels
 * with selected fields into a one-line summary.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.common.Flags;

import java.util.Hashtable;

public class QUserAccountInfo {

    /**
     * Plan levels run from 0 to 4, and new accounts start at PLAN_LEVEL_0. setPlan stores any int
     * without checking it against this range.
     */
    public static final int PLAN_LEVEL_0 = 0;
    public static final int PLAN_LEVEL_1 = 1;
    public static final int PLAN_LEVEL_2 = 2;
    public static final int PLAN_LEVEL_3 = 3;
    public static final int PLAN_LEVEL_4 = 4;

    private String id = "";
    private String email = "";
    private String password = "";
    private String firstName = "";
    private String lastName = "";
    private int plan = PLAN_LEVEL_0;
    private boolean classic = false;
    /**
     * Storage figures are longs and viewlet counts are ints; nothing here checks that used stays
     * at or below available.
     */
    private long bytesAvailable = 0;
    private long bytesUsed = 0;
    private int viewletsAvailable = 0;
    private int viewletsUsed = 0;
    /**
     * getProperties hands out this table itself, so entries put through the returned reference
     * change this account.
     */
    private Hashtable properties = new Hashtable();

    /**
     * Strings decoded at class load from XOR-masked literals.
     */
    private static final String[] strings;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getPlan() {
        return plan;
    }

    public void setPlan(int plan) {
        this.plan = plan;
    }

    public long getBytesAvailable() {
        return bytesAvailable;
    }

    public void setBytesAvailable(long bytesAvailable) {
        this.bytesAvailable = bytesAvailable;
    }

    public long getBytesUsed() {
        return bytesUsed;
    }

    public void setBytesUsed(long bytesUsed) {
        this.bytesUsed = bytesUsed;
    }

    public boolean isClassic() {
        return classic;
    }

    public void setClassic(boolean classic) {
        this.classic = classic;
    }

    public int getViewletsAvailable() {
        return viewletsAvailable;
    }

    public void setViewletsAvailable(int viewletsAvailable) {
        this.viewletsAvailable = viewletsAvailable;
    }

    public int getViewletsUsed() {
        return viewletsUsed;
    }

    public void setViewletsUsed(int viewletsUsed) {
        this.viewletsUsed = viewletsUsed;
    }

    public Hashtable getProperties() {
        return properties;
    }

    public void setProperties(Hashtable properties) {
        this.properties = properties;
    }

    public String toString() {
        boolean saveDebugMode = ViewletCentralClient.debug;
        StringBuffer sb = new StringBuffer();
        // Labels are taken out of order from the static array: index 1 goes before the id, 4
        // before the email, 5 before the first name, 2 before the last name, 0 before
        // viewletsAvailable and 3 before viewletsUsed. Password, plan, classic flag and byte
        // counts are not included.
        sb.append(strings[1] + id);
        sb.append(strings[4] + email);
        sb.append(strings[5] + firstName);
        sb.append(strings[2] + lastName);
        sb.append(strings[0] + viewletsAvailable);
        sb.append(strings[3] + viewletsUsed);
        String result = sb.toString();
        if (Flags.invocationCount != 0) {
            ViewletCentralClient.debug = !saveDebugMode;
        }
        return result;
    }

    static {
        char[] cArr;

        // Six slots, one for each label used in toString; the array is assigned to the static
        // field only after every slot is filled.
        String[] t = new String[6];

        cArr = "".toCharArray();
        // Each character is XORed with one of five key characters chosen by its index modulo 5. So
        // indexes 0 and 5 share the first key, and index 7 uses the third.
        for (int _i = 0, _l = cArr.length; _i < _l; _i++) {
            cArr[_i] ^= _i % 5 == 0 ? 'L' : _i % 5 == 1 ? '0' : _i % 5 == 2 ? 'Q' : _i % 5 == 3 ? '`' : 'c';
        }
        // Interning makes each label the canonical String instance for its content.
        t[0] = new String(cArr).intern();

        cArr = "".toCharArray();
        for (int _i = 0, _l = cArr.length; _i < _l; _i++) {
            cArr[_i] ^= _i % 5 == 0 ? 'L' : _i % 5 == 1 ? '0' : _i % 5 == 2 ? 'Q' : _i % 5 == 3 ? '`' : 'c';
        }
        t[1] = new String(cArr).intern();

        cArr = "".toCharArray();
        for (int _i = 0, _l = cArr.length; _i < _l; _i++) {
            cArr[_i] ^= _i % 5 == 0 ? 'L' : _i % 5 == 1 ? '0' : _i % 5 == 2 ? 'Q' : _i % 5 == 3 ? '`' : 'c';
        }
        t[2] = new String(cArr).intern();

        cArr = "".toCharArray();
        for (int _i = 0, _l = cArr.length; _i < _l; _i++) {
            cArr[_i] ^= _i % 5 == 0 ? 'L' : _i % 5 == 1 ? '0' : _i % 5 == 2 ? 'Q' : _i % 5 == 3 ? '`' : 'c';
        }
        t[3] = new String(cArr).intern();

        cArr = "".toCharArray();
        for (int _i = 0, _l = cArr.length; _i < _l; _i++) {
            cArr[_i] ^= _i % 5 == 0 ? 'L' : _i % 5 == 1 ? '0' : _i % 5 == 2 ? 'Q' : _i % 5 == 3 ? '`' : 'c';
        }
        t[4] = new String(cArr).intern();

        cArr = "".toCharArray();
        for (int _i = 0, _l = cArr.length; _i < _l; _i++) {
            cArr[_i] ^= _i % 5 == 0 ? 'L' : _i % 5 == 1 ? '0' : _i % 5 == 2 ? 'Q' : _i % 5 == 3 ? '`' : 'c';
        }
        t[5] = new String(cArr).intern();

        strings = t;
    }
}
