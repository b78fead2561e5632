// Stand-in for xUtils 2 com.lidroid.xutils.db.sqlite.FinderLazyLoader: reads the rows a @Finder field points at.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

public class FinderLazyLoader<T> {
    private final Table.FinderCol finderColumn;
    private final Object finderValue;

    public FinderLazyLoader(Table.FinderCol finderColumn, Object value) {
        this.finderColumn = finderColumn;
        this.finderValue = value;
    }

    public T getFirstFromDb() throws DbException {
        Selector selector = Selector.from(finderColumn.targetType).where(finderColumn.targetColumn, "=", finderValue);
        if (finderColumn.descTargetColumn.length() > 0) {
            selector.orderBy(finderColumn.descTargetColumn, true);
        }
        return finderColumn.table.db.findFirst(selector);
    }
}
