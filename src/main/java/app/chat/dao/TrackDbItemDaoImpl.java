/*
 * Keeps EventLog records in the TrackDBItem table. Each record is stored as an ownId number taken
 * from its timestamp, plus a json text payload. Single and bulk inserts share one insert adapter,
 * clear reuses one shared delete statement, and getAll and count run pooled queries that close
 * their cursors before returning. Each write runs in its own transaction, so a bulk insert that
 * fails partway leaves no partial rows.
 */
package app.chat.dao;

import android.database.Cursor;

import app.model.EventLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDbItemDaoImpl implements TrackDbItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EventLog> __insertionAdapterOfEventLog;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public TrackDbItemDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventLog = new EntityInsertionAdapter<EventLog>(__db) {
      @Override
      public String createQuery() {
        // nullif stores a timestamp of 0 as NULL and any other value unchanged: 0 becomes NULL,
        // while 42 stays 42. OR IGNORE skips rows that break a table constraint without raising an
        // error.
        return "INSERT OR IGNORE INTO `TrackDBItem` (`ownId`,`json`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final EventLog entity) {
        // Parameter 1 feeds nullif in the query, so the timestamp lands in ownId as a number only
        // when it is non-zero.
        statement.bindLong(1, entity.getTimestamp());
        // A null payload is stored as NULL in the json column.
        if (entity.getPayload() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPayload());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TrackDBItem";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<EventLog> trackDbItemList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All events in the list commit together, or all roll back if one insert throws.
      __insertionAdapterOfEventLog.insert(trackDbItemList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EventLog> getAll() {
    final String _sql = "SELECT * FROM TrackDBItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // ownId is read back into the timestamp and json into the payload, mirroring the insert
      // binding.
      final int _cursorIndexOfOwnId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final List<EventLog> _result = new ArrayList<EventLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventLog _item;
        _item = new EventLog();
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfOwnId);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpPayload;
        if (_cursor.isNull(_cursorIndexOfPayload)) {
          _tmpPayload = null;
        } else {
          _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        }
        _item.setPayload(_tmpPayload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final EventLog trackDbItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single event still gets its own transaction, committed only after the insert returns
      // normally.
      __insertionAdapterOfEventLog.insert(trackDbItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM TrackDBItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) comes back as one row and is read from column 0; an empty cursor falls back to 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Declares no converter classes for Room to supply.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
