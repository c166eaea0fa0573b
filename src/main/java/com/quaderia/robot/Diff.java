/*
 * Compares two texts line by line using a longest-common-subsequence table, then sorts the
 * differences into the four public collections. Each run of unmatched lines between equal lines is
 * flushed by addBlock. Nothing is ever cleared, so results from repeated calls accumulate.
 */
package com.quaderia.robot;

import java.util.Hashtable;
import java.util.Vector;

class Diff {
	Vector insertedlines = new Vector();
	Vector deletedlines = new Vector();
	Hashtable changedfromlines = new Hashtable();
	Hashtable changedtolines = new Hashtable();

	public void doDiff(String oldtext, String newtext) {
		String[] a = Util.CRLF.split(oldtext);
		String[] b = Util.CRLF.split(newtext);
		// common[i][j]: length of the longest common subsequence of a[i..] and b[j..]
		int[][] common = new int[a.length + 1][b.length + 1];
		for (int i = a.length - 1; i >= 0; i--) {
			for (int j = b.length - 1; j >= 0; j--) {
				if (a[i].equals(b[j]))
					common[i][j] = common[i + 1][j + 1] + 1;
				else
					common[i][j] = Math.max(common[i + 1][j], common[i][j + 1]);
			}
		}
		Vector from = new Vector();
		Vector to = new Vector();
		int i = 0;
		int j = 0;
		while (i < a.length || j < b.length) {
			if (i < a.length && j < b.length && a[i].equals(b[j])) {
				addBlock(from, to);
				i++;
				j++;
			} else if (j < b.length && (i == a.length || common[i][j + 1] >= common[i + 1][j])) {
				to.add(b[j++]);
			} else {
				from.add(a[i++]);
			}
		}
		addBlock(from, to);
	}

	private void addBlock(Vector from, Vector to) {
		if (from.size() > 0 && to.size() > 0) {
			changedfromlines.put(new Integer(changedfromlines.size()), new Vector(from));
			changedtolines.put(new Integer(changedtolines.size()), new Vector(to));
		} else {
			deletedlines.addAll(from);
			insertedlines.addAll(to);
		}
		from.clear();
		to.clear();
	}
}
