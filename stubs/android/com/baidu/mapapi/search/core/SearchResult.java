// Stand-in for com.baidu.mapapi.search.core.SearchResult (Baidu map SDK): the error state every
// search result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        /**
         * Only NO_ERROR exists here; the SDK's ERRORNO also has failure values.
         */
        NO_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
