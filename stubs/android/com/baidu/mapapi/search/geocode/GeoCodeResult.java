// Stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult (Baidu map SDK): a forward geocode
// result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
