/*
 * Keeps only the elements its CharPredicate does not accept: each add and addAll override tests
 * every element and silently drops the ones the predicate accepts.
 */
package com.teltelin.storage;

import com.teltelin.ui.CharPredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class FilteredList extends ArrayList {
    private CharPredicate filter = null;

    public FilteredList( CharPredicate filter ) {
        this.filter = filter;
    }

    @Override
    public final boolean add( Object o ) {
        return ( filter.accept( o )) ? false : super.add( o );
    }

    @Override
    public final void add( int index, Object o ) {
        if( filter.accept( o ) == false ) {
            super.add( index, o );
        }
    }

    /**
     * Each element goes through add, so filtering applies; returns true for any non-empty c, even
     * if every element was dropped.
     */
    @Override
    public final boolean addAll( Collection c ) {
        boolean changed = false;
        Iterator it = c.iterator();
        while( it.hasNext()) {
            add( it.next());
            changed = true;
        }
        return changed;
    }

    @Override
    public final boolean addAll( int index, Collection c ){
        boolean changed = false;
        Iterator it = c.iterator();
        while( it.hasNext()) {
            Object o = it.next();
            if( filter.accept( o ) == false ) {
                // index advances only for kept elements, so they stay contiguous and in the same
                // order as in c.
                super.add( index++, o );
            }
            changed = true;
        }
        return changed;
    }
}
