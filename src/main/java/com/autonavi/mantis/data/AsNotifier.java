/*
 * Keeps a set of listeners of type T for subclasses to notify; null is ignored, and adding the
 * same listener twice keeps one entry.
 */
package com.autonavi.mantis.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AsNotifier<T>
{
	protected Set<T> mListeners = new HashSet<T>();
    public void addListener(T listener)
    {
		if (listener != null)
		{
			mListeners.add(listener);
		}
    }
    
    public void removeListener(T listener)
    {
		if (listener != null)
		{
			mListeners.remove(listener);
		}
    }

    /**
     * Returns a copy, so callbacks may add or remove listeners while the caller iterates it; the
     * order follows the HashSet and is unspecified.
     */
    protected synchronized List<T> allListeners() {
        List<T> dst = new ArrayList<T>();
        for (T entry: mListeners)
            dst.add(entry);
        return dst;
    }
}
