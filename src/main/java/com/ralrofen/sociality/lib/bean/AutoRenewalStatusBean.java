/*
 * Holds one public auto-renewal flag that starts at 0 until assigned.
 */
package com.ralrofen.sociality.lib.bean;

/**
 *   0 if auto-renew is off
 *   1 if auto-renew is on
 */
public class AutoRenewalStatusBean {
    public int autorenewing = 0;
}
