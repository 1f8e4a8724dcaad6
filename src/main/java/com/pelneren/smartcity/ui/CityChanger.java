/*
 * Callback that switches the current city from an old City to a new one.
 */
package com.pelneren.smartcity.ui;

import com.pelneren.smartcity.data.City;

public interface CityChanger {
	public void changeCity(City oldCity, City newCity);
}
