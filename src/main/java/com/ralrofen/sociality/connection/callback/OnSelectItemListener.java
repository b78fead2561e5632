/*
 * Callback that reports the position of a selected item.
 */
package com.ralrofen.sociality.connection.callback;

public interface OnSelectItemListener {
	void selectItemListener(int position);
}
