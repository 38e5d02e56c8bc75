/*
 * Gson target for the city list: the root wraps an entity that holds every City in one list,
 * reached through getEntity().getData().
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

/**
 * assets/city.json 的根对象：{"entity":{"data":[{"CityName","CityId","ProvinceId"}]}}
 */
public class CityData {

	private CityEntity entity;

	public CityEntity getEntity() {
		return entity;
	}

	public static class CityEntity {
		// 所有城市
		private List<City> data;

		public List<City> getData() {
			return data;
		}
	}
}
