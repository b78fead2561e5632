/*
 * Receives a single-state pick: its entry set, comma-joined keys and values and the key sum, or
 * back().
 */
package com.ralrofen.sociality.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

public interface OnMustacheDataPickedListener {
    void back();
    void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal);
}
