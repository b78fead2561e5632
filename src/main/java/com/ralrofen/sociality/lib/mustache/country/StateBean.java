/*
 * Maps the state table, adding the parent country id to BaseBean.
 */
package com.ralrofen.sociality.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * A state; parent is the country id. r_zip is the zip code the state was found by.
 */
@Table(name = "state")
public class StateBean extends BaseBean {
    public String parent;
    /**
     * Marked transient for the xUtils db layer, so it is neither stored nor read back and lives
     * only on the in-memory object.
     */
    @Transient
    private String r_zip;

    public void setR_zip(String r_zip) {
        this.r_zip = r_zip;
    }
}
