package com.dradatro.runjy.model.base;

/**
 * States of a city location lookup; only LOCATION_IN means a result is still pending.
 */
public enum CityLocationType {

	LOCATION_IN, // 正在定位中
	LOCATION_ERROR, // 定位错误
	LOCATION_SUCCESS// 定位成功
}
