package com.teltelin.ui;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Combines its predicates with OR: accept stops at the first one that matches. An empty chain
 * rejects everything.
 */
public class PredicateChain implements CharPredicate {
	/**
	  * Internal array list to store the filter predicates.
	  */
    private ArrayList listeners;
   
    public PredicateChain() {
      listeners = new ArrayList();
    }

    /**
     * Adds a predicate to the chain.
     * 
	 * @param filter the filter to add
	 */
	public final void addFilter(final CharPredicate filter) {
    	synchronized (listeners) {
    		// A predicate added twice is kept once, so it runs at most once per accept.
    		if (!listeners.contains(filter)) {
    			listeners.add(filter);
    		}
		}
    }
    
    /**
     * Removes a predicate from the chain.
     * @param filter the filter to remove
     */
    public final void removeFilter(CharPredicate filter) {
    	synchronized (listeners) {
    		listeners.remove(filter);
    	}
    }

    /**
     * Applies the filters to the given object.
     */
	@Override
	public final boolean accept(final Object obj) {
		boolean result = false;
		// Holding the lock keeps addFilter and removeFilter from changing the list while it is
		// being iterated.
		synchronized (listeners) {
			final Iterator i = listeners.iterator();
			while (i.hasNext()) {
				final CharPredicate f = (CharPredicate)i.next();
				result = f.accept(obj);
				if (result){
					break;
				}
			}
		}
		
		return result;
	}
}
