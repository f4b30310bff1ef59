/*
 * Plain stand-in for com.baidu.mapapi.search.core.SearchResult of the Baidu map SDK (not served):
 * the base of search results, with the error code (NO_ERROR from the stand-in searches).
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
