// Stand-in for the Baidu search SDK: the details of one place (the app only receives this type; it never asks for it).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
