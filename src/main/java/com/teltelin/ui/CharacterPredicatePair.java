package com.teltelin.ui;

/**
 * Filter chain made of two filters
 */
public final class CharacterPredicatePair extends PredicateChain
{
    public CharacterPredicatePair(CharPredicate predicate1, CharPredicate predicate2)
    {
        // Filters are added in argument order.
        addFilter(predicate1);
        addFilter(predicate2);
    }
}
