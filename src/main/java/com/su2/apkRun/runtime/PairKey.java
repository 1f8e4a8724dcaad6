/*
 * Value pair of an integer code and a string label, where equality and hashing both use the two
 * fields, so either field decides the result in hash-based collections.
 */
package com.su2.apkRun.runtime;

final class PairKey
{
	public String label;
	public int code;
	public PairKey(int i, String s)
	{
		code = i;
		label = s;
	}

	public final boolean equals(Object obj)
	{
		boolean flag;
		if (obj instanceof PairKey)
		{
			PairKey pairkey = (PairKey)obj;
			// A null label on this instance throws NullPointerException here.
			if (label.equals(pairkey.label))
			{
				if (code == pairkey.code)
					flag = true;
				else
					flag = false;
			} else
			{
				flag = false;
			}
		} else
		{
			flag = false;
		}
		return flag;
	}

	public final int hashCode()
	{
		// Keeps hashCode consistent with equals; for example, code 1 gives 37 * 630 = 23310, plus
		// the label's hash.
		return 37 * (629 + code) + label.hashCode();
	}
}
