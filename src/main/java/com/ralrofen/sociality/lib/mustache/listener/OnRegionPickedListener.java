/*
 * Receives one region choice as a country, state and city bean together in a single callback.
 */
package com.ralrofen.sociality.lib.mustache.listener;

import com.ralrofen.sociality.lib.mustache.country.CityBean;
import com.ralrofen.sociality.lib.mustache.country.CountryBean;
import com.ralrofen.sociality.lib.mustache.country.StateBean;

public interface OnRegionPickedListener {
    void onRegionPicked(CountryBean countryBean, StateBean stateBean, CityBean cityBean);
}
