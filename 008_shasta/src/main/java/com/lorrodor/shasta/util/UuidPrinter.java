/*
 * Creates random version-4 UUIDs from a commons-id generator kept in a static field. main prints
 * up to 20 of them behind a fixed prefix, 100 ms apart.
 */
package com.lorrodor.shasta.util;

import org.apache.commons.id.uuid.UUID;
import org.apache.commons.id.uuid.VersionFourGenerator;

public class UuidPrinter {
	
	private static final String prefix;
	
	private static VersionFourGenerator uuidGenerator;
	
	static {
		prefix=sv("");
		uuidGenerator	=new VersionFourGenerator();
	}

	public static String nextUuid(){
		// The cast assumes the generator returns a commons-id UUID.
		UUID uuid=(UUID) uuidGenerator.nextIdentifier();
		return uuid.toString();
	}

	public static void main(String[] arghs)throws Exception {
		for(int i=0;i<20;i++){
           Thread.sleep(100);
			System.out.println(UuidPrinter.prefix+nextUuid());
			// Printing stops early once AppLogs.stopRequested becomes nonzero.
			if(AppLogs.stopRequested!=0)break;
		}
	}

	private static String sv(String thestring){
		char[] chars=thestring.toCharArray();
		for(int i=0,len=chars.length;len>i;i++){
			switch((i%5)){
				case 0  :chars[i]=(char)(chars[i]^0x6B);break;
				case 1  :chars[i]=(char)(chars[i]^0x39);break;
				case 2  :chars[i]=(char)(chars[i]^0x3E);break;
				case 3  :chars[i]=(char)(chars[i]^0x38);break;
				default :chars[i]=(char)(chars[i]^0x7);break;
			}
		}
		return new String(chars).intern();
	}
	
}
