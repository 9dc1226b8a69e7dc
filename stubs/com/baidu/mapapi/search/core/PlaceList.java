// Stand-in for the Baidu search SDK's place data: the small place list the stand-in searches (上海 near the default location, a few in 北京).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PlaceList {
	/** city, name, address, latitude, longitude. The first place of a city stands for the city itself. */
	private static final String[][] PLACES = {
			{ "上海", "人民广场", "上海市黄浦区人民大道", "31.2304", "121.4737" },
			{ "上海", "南京东路步行街", "上海市黄浦区南京东路", "31.2375", "121.4801" },
			{ "上海", "外滩", "上海市黄浦区中山东一路", "31.2400", "121.4900" },
			{ "上海", "豫园", "上海市黄浦区安仁街", "31.2272", "121.4921" },
			{ "上海", "新天地", "上海市黄浦区太仓路", "31.2197", "121.4750" },
			{ "上海", "静安寺", "上海市静安区南京西路", "31.2253", "121.4456" },
			{ "上海", "上海火车站", "上海市静安区秣陵路", "31.2497", "121.4557" },
			{ "上海", "陆家嘴", "上海市浦东新区陆家嘴环路", "31.2397", "121.4998" },
			{ "上海", "世纪公园", "上海市浦东新区锦绣路", "31.2155", "121.5510" },
			{ "上海", "张江高科", "上海市浦东新区张江路", "31.2033", "121.5870" },
			{ "上海", "徐家汇", "上海市徐汇区漕溪北路", "31.1950", "121.4370" },
			{ "上海", "上海南站", "上海市徐汇区沪闵路", "31.1547", "121.4300" },
			{ "北京", "天安门", "北京市东城区东长安街", "39.9087", "116.3975" },
			{ "北京", "王府井", "北京市东城区王府井大街", "39.9147", "116.4110" },
			{ "北京", "北京西站", "北京市丰台区莲花池东路", "39.8949", "116.3219" },
			{ "北京", "中关村", "北京市海淀区中关村大街", "39.9834", "116.3160" },
	};

	/**
	 * Places of the city (any city when it is empty) whose name or address contains the keyword,
	 * in list order. "上海市" and "上海" are the same city.
	 */
	public static List<PoiInfo> search(String city, String keyword) {
		String c = trimCity(city);
		String k = keyword == null ? "" : keyword.trim();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (String[] p : PLACES) {
			if (c.length() > 0 && !p[0].equals(c)) {
				continue;
			}
			if (p[1].contains(k) || p[2].contains(k) || k.length() > 0 && k.contains(p[1])) {
				found.add(toPoi(p));
			}
		}
		return found;
	}

	private static String trimCity(String city) {
		String c = city == null ? "" : city.trim();
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}

	private static PoiInfo toPoi(String[] p) {
		PoiInfo info = new PoiInfo();
		info.city = p[0];
		info.name = p[1];
		info.address = p[2];
		info.location = new LatLng(Double.parseDouble(p[3]), Double.parseDouble(p[4]));
		return info;
	}
}
