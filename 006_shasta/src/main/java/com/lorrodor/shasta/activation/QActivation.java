package com.lorrodor.shasta.activation;

/**
 * Holds the activation status, seat counts, key and signature.
 */
public class QActivation {
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;


    private int status;

    private int usedSeats;

    private int totalSeats;

    private byte[] key;

    private byte[] signature;

    private static final String[] strings;
    
    static{
	  String[] tmp=new String[10];
	  
	  String s="";
	  int i=-1;
	  while(true){
	      char[] chars=s.toCharArray();
	      for(int idx=0,len=chars.length;idx<len;idx++){
	        chars[idx]^=(((idx%5 == 0)?127:((idx%5 == 1)?81:((idx%5 == 2)?89:((idx%5 == 3)?48:5)))));
	      }
	      String tmps=new String(chars).intern();
	      switch(i){
	      	case 0:
	      		tmp[1]=tmps;
	      		s="";
	      		i=1;
	      		continue;
	      	case 1:
	      		tmp[2]=tmps;
	      		s="";
	      		i=2;
	      		continue;
	      	case 2:
	      		tmp[3]=tmps;
	      		s="";
	      		i=3;
	      		continue;
	      	case 3:
	      		tmp[4]=tmps;
	      		s="";
	      		i=4;
	      		continue;
	      	case 4:
	      		tmp[5]=tmps;
	      		s="";
	      		i=5;
	      		continue;
	      	case 5:
	      		tmp[6]=tmps;
	      		s="";
	      		i=6;
	      		continue;
	      	case 6:
	      		tmp[7]=tmps;
	      		s="";
	      		i=7;
	      		continue;
	      	case 7:
	      		tmp[8]=tmps;
	      		s="";
	      		i=8;
	      		continue;
	      	case 8:
	      		tmp[9]=tmps;
	      		break;
	      	default:
	      		tmp[0]=tmps;
	      		s="";
	      		i=0;
	      		continue;
      }
      break;
	  }
	  strings=tmp;
  }


    /**
     * Default constructor
     */
    public QActivation() {
        super();
    }

    /**
     * Return the current status of the activation object.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Set the current status of the activation object.
     * @param status The status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Return the raw bytes of the key.
     */
    public byte[] getKey() {
        return key;
    }

    /**
     * Set the raw bytes of the key.
     */
    public void setKey(byte[] key) {
        this.key = key;
    }

    /**
     * Return the total number of seats.
     */
    public int getTotalSeats() {
        return totalSeats;
    }

    /**
     * Set the total number of seats.
     */
    public void setTotalSeats(int totalSeats) {
        this.totalSeats = totalSeats;
    }

    /**
     * Return the number of seats in use.
     */
    public int getUsedSeats() {
        return usedSeats;
    }

    /**
     * Set the number of seats in use.
     */
    public void setUsedSeats(int usedSeats) {
        this.usedSeats = usedSeats;
    }

    /**
     * Returns the signature bytes associated with this object.
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * Sets the signature bytes associated with this object.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
    
    public String toString(){
        StringBuffer sb=new StringBuffer();
        if(status == STATUS_0)sb.append(strings[5]);
        if(status == STATUS_1)sb.append(strings[0]);
        if(status == STATUS_2)sb.append(strings[2]);
        if(status == STATUS_3)sb.append(strings[7]);
        if(status == STATUS_4)sb.append(strings[4]);
        if(status == STATUS_5)sb.append(strings[8]);
        if(status == STATUS_6)sb.append(strings[1]);
        sb.append(strings[3]);
        sb.append(usedSeats);
        sb.append(strings[9]);
        sb.append(totalSeats);
        sb.append(strings[6]);
        return sb.toString();
    }
}
