/*
 * Receives a multi-state pick as two groups, selected and excluded. Each group comes as an entry
 * set, comma-joined keys, comma-space-joined values and the integer sum of its keys; back() is
 * declared as well.
 */
package com.ralrofen.sociality.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

public interface OnMultiStateMustacheDataPickedListener {
    void back();
    void onMultiStateMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                        String selectKeys,
                                        String selectValues,
                                        int selectKeysTotal,
                                        Set<Map.Entry<String, String>> excludedDataSet,
                                        String excludeKeys,
                                        String excludedValues,
                                        int excludedTotal);
}
