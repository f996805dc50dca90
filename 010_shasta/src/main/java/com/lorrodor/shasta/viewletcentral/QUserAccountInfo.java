package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.diagram.Node;

import java.util.Hashtable;

/**
 * Viewlet user details.
 */
public class QUserAccountInfo {
	public static final int PLAN_FREE = 0;
	public static final int PLAN_BASIC = 1;
	public static final int PLAN_PLUS = 2;
	public static final int PLAN_PRO = 3;
	public static final int PLAN_ENTERPRISE = 4;

	private String id = ""; //$NON-NLS-1$
	private String email = ""; //$NON-NLS-1$
	private String password = ""; //$NON-NLS-1$
	private String firstName = ""; //$NON-NLS-1$
	private String lastName = ""; //$NON-NLS-1$
	private int plan = PLAN_FREE; 
	private boolean classic = false;
	private long bytesAvailable = 0;
	private long bytesUsed = 0;
	private int viewletsAvailable = 0;
	private int viewletsUsed = 0;
	private Hashtable properties = new Hashtable();

	private static final String[] labels;
	static {
		String[] ms = new String[6];
		ms[0] = fromXorChars(
				"".toCharArray());
		ms[1] = fromXorChars(
				"".toCharArray());
		ms[2] = fromXorChars(
				"".toCharArray());
		ms[3] = fromXorChars(
				"".toCharArray());
		ms[4] = fromXorChars(
				"".toCharArray());
		ms[5] = fromXorChars(
				"".toCharArray());
		labels = ms;
	}

	public QUserAccountInfo() {}

	/**
	 * Gets the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gets the email.
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Sets the email.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Gets the password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Gets the user's first name.
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Sets the user's first name.
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Gets the user's last name.
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * Sets the user's last name.
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Gets the plan for this user. 
	 */
	public int getPlan() {
		return plan;
	}

	/**
	 * Sets the plan for this user. 
	 */
	public void setPlan(int plan) {
		this.plan = plan;
	}

	/**
	 * Gets the number of bytes available to this user. 
	 */
	public long getBytesAvailable() {
		return bytesAvailable;
	}

	/**
	 * Sets the number of bytes available to this user. 
	 */
	public void setBytesAvailable(long bytesAvailable) {
		this.bytesAvailable = bytesAvailable;
	}

	/**
	 * Gets the number of bytes used by this user. 
	 */
	public long getBytesUsed() {
		return bytesUsed;
	}

	/**
	 * Sets the number of bytes used by this user. 
	 */
	public void setBytesUsed(long bytesUsed) {
		this.bytesUsed = bytesUsed;
	}

	/**
	 * Gets the classic flag. 
	 */
	public boolean isClassic() {
		return classic;
	}

	/**
	 * Sets the classic flag. 
	 */
	public void setClassic(boolean classic) {
		this.classic = classic;
	}

	/**
	 * Gets the number of Viewlets available to this user. 
	 */
	public int getViewletsAvailable() {
		return viewletsAvailable;
	}

	/**
	 * Sets the number of Viewlets available to this user. 
	 */
	public void setViewletsAvailable(int viewletsAvailable) {
		this.viewletsAvailable = viewletsAvailable;
	}

	/**
	 * Gets the number of Viewlets used by this user. 
	 */
	public int getViewletsUsed() {
		return viewletsUsed;
	}

	/**
	 * Sets the number of Viewlets used by this user. 
	 */
	public void setViewletsUsed(int viewletsUsed) {
		this.viewletsUsed = viewletsUsed;
	}

	/**
	 * Gets the properties associated with the user account. 
	 */
	public Hashtable getProperties() {
		return properties;
	}

	/**
	 * Sets the properties associated with the user account. 
	 */
	public void setProperties(Hashtable properties) {
		this.properties = properties;
	}

	/**
	 * Returns a string representation of this item.
	 */
	@Override
	public String toString() {
    	int count = ViewletService.debugMode;
		StringBuffer sb = new StringBuffer();
		sb.append(labels[3] + id);
		sb.append(labels[2] + email);
		sb.append(labels[4] + firstName);
		sb.append(labels[5] + lastName);
		sb.append(labels[0] + viewletsAvailable);
		sb.append(labels[1] + viewletsUsed);
		String result = sb.toString();

        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
        	count++;
        	ViewletService.debugMode = count;
        }
        
		return result;
	}

	private static String fromXorChars(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ (new int[]{'\\', 'j', '!', '#', 'b'})[i % 5]);
		}
		return new String(chars).intern();
	}
}
