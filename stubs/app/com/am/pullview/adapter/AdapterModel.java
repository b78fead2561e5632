// Stand-in for com.am.pullview.adapter.AdapterModel: a list item that names its row type.
package com.am.pullview.adapter;

public interface AdapterModel {
    int getDataTypeCount();

    Object getDataType();
}
