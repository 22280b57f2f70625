/*
 * A start/end index pair; both start at -1 until set.
 */
package com.elritor.iGolf.viewer;

class IndexRange
{
	int start;
	int end;
	
	IndexRange()
	{
		start = -1;
		end = -1;
	}
}
