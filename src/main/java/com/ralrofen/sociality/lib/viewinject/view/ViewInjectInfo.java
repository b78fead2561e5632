/*
 * Holds a value and a parent id, with equals and hashCode defined over both fields.
 */
package com.ralrofen.sociality.lib.viewinject.view;

public class ViewInjectInfo {
    public Object value;
    public String parentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ViewInjectInfo) {
            ViewInjectInfo that = (ViewInjectInfo) o;
            return that.parentId == this.parentId &&
                    (this.value == null ? that.value == null : this.value.equals(that.value));
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Expects both fields to be non-null; the hash is 31 times the value's hash plus the
        // parentId's hash.
        int result = value.hashCode();
        result = 31 * result + parentId.hashCode();
        return result;
    }
}
