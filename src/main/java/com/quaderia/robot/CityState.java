/*
 * Pairs a city name with its state, the entries that place() reads from the cache's postal-code
 * lookup.
 */
package com.quaderia.robot;

class CityState {
	String city;
	String state;

	public CityState(String pcity, String pstate) {
		city = pcity;
		state = pstate;
	}
}
