/*
 * Orders ParamElement entries by ascending index and treats equal indices as 0. So index 3 against
 * 7 gives -1, and 7 against 3 gives 1.
 */
package com.lorrodor.shasta.config;

import java.util.Comparator;

class EntryComparator implements Comparator<ParamElement> {

	@Override
	public int compare( ParamElement o1, ParamElement o2 ) {
		if ( o1.getIndex() == o2.getIndex() ) return 0;
		return ( o1.getIndex() < o2.getIndex() ) ? -1 : 1;
	}

	private EntryComparator() {

	}

	EntryComparator( ParamGroup owner ) {
		this();
	}
}
