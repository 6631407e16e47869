package com.teltelin.ui;

/**
 * Filter chain made of two filters
 */
public final class CharacterPredicatePair extends FilterChain
{
    public CharacterPredicatePair(RoomFilter predicate1, RoomFilter predicate2)
    {
        // Filters are added in argument order.
        addFilter(predicate1);
        addFilter(predicate2);
    }
}
