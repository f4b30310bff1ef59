/*
 * Plain stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult of the Baidu map SDK (not
 * served): the answer to a forward geocode, which the app never asks for.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
