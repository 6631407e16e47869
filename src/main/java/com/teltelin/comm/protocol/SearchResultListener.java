package com.teltelin.comm.protocol;

import java.util.ArrayList;

/**
 * Callback informing of search results.
 */
public interface SearchResultListener {

    /**
     * Result of search.
     * 
     * @param results
     *            the results.
     */
    void onSearchResults(ArrayList results);
}
