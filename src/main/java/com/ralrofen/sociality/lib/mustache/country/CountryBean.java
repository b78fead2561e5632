/*
 * Maps the country table, adding the sn ordering field to BaseBean.
 */
package com.ralrofen.sociality.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A country; sn is its place in the country list.
 */
@Table(name = "country")
public class CountryBean extends BaseBean {
    public int sn;
}
