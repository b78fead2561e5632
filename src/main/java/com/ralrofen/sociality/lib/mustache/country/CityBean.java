/*
 * Maps the city table, adding the parent state id to BaseBean.
 */
package com.ralrofen.sociality.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A city; parent is the state id.
 */
@Table(name = "city")
public class CityBean extends BaseBean {
    public String parent;
}
