/*
 * Shared public id and name fields for every region table row.
 */
package com.ralrofen.sociality.lib.mustache.country;

/**
 * A row of the region tables (country, state or city): its id and display name.
 */
public class BaseBean {
    public String id;
    public String name;
}
