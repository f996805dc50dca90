package com.lorrodor.shasta.viewletcentral;

/**
 * Contains information about your ViewletCentral account.  
 */
public class QUserAccountInfo {

	/** Static constant representing a ViewletCentral plan type */
	public final static int levelZero = 0;
	
	/** Static constant representing a ViewletCentral plan type */ 
	public final static int levelOne  = 1;
	
	/** Static constant representing a ViewletCentral plan type */
	public static final int levelTwo   = 2;
	
	/** Static constant representing a ViewletCentral plan type */
	public static final int levelThree = 3;
	
	/** Static constant representing a ViewletCentral plan type */
	public static final int levelFour  = 4;
	
	private String id;
	private String email;
	private String password;
	private String firstName;
	private String lastName;
	private int plan;
	private boolean classic;
	private long bytesAvailable;
	private long bytesUsed;
		
	/**
	 * Default public constructor. Object state is set to initial (empty) values 
	 */
	public QUserAccountInfo() {
		id = "";
		this.email = "";
		this.password = "";
		this.firstName = "";
		this.lastName = "";
		this.plan = 0;
		this.classic = false;
		this.bytesAvailable = 0;
		this.bytesUsed = 0;
	}

	/**
	 * Retrieves the public id of the user.
	 * @return The public id of the user.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the public id of the user.
	 * @param id The public id of the user.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Retrieves the e-mail of the user.
	 * @return The e-mail of the user.
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Sets the e-mail of the user.
	 * @param email The e-mail of the user.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Retrieves the password of the user.
	 * @return The password of the user.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password of the user.
	 * @param password The password of the user.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Retrieves the first name of the user.
	 * @return The first name of the user.
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Sets the first name of the user.
	 * @param firstName The first name of the user.
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Retrieves the last name of the user.
	 * @return The last name of the user.
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * Sets the last name of the user.
	 * @param lastName The last name of the user.
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Retrieves the plan that this user has subscribed to.
	 * @return The plan that this user has subscribed to.
	 */
	public int getPlan() {
		return plan;
	}

	/**
	 * Sets the plan that this user has subscribed to.
	 * @param plan The plan that this user has subscribed to.
	 */
	public void setPlan(int plan) {
		this.plan = plan;
	}

	/**
	 * Retrieves the bytes available on the ViewletCentral server
	 * that this user can use (quota).
	 * @return Bytes available on the ViewletCentral server.
	 */
	public long getBytesAvailable() {
		return bytesAvailable;
	}

	/**
	 * Sets the bytes available on the ViewletCentral server
	 * that this user can use (quota).
	 * @param bytes Bytes available on the ViewletCentral server.
	 */
	public void setBytesAvailable(long bytes) {
		bytesAvailable = bytes;
	}

	/**
	 * Retrieves the number of bytes this user has used on the
	 * ViewletCentral server.
	 * @return Bytes used by the user on the ViewletCentral server.
	 */
	public long getBytesUsed() {
		return bytesUsed;
	}

	/**
	 * Sets the number of bytes this user has used on the ViewletCentral 
	 * server.
	 * @param bytes Bytes used by the user on the ViewletCentral server.
	 */
	public void setBytesUsed(long bytes) {
		bytesUsed = bytes;
	}

	/**
	 * Returns whether the user's folder structure is of classic format.
	 * @return Whether the user's folder structure is of classic format.
	 */
	public boolean isClassic() {
		return classic;
	}

	/**
	 * Sets whether the user's folder structure is of classic format.
	 * @param classic Whether the user's folder structure is of classic 
	 * format.
	 */
	public void setClassic(boolean classic) {
		this.classic = classic;
	}

}
