package app.chat.dao;

import android.database.Cursor;

import app.model.EventLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import n1.i_2;
import n1.j0_2;
import n1.m0_2;
import n1.p0_2;
import p1.a_2;
import p1.b_2;
import r1.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDbItemDaoImpl implements TrackDbItemDao {
  private final j0_2 __db;

  private final i_2<EventLog> __insertionAdapterOfEventLog;

  private final p0_2 __preparedStmtOfClear;

  public TrackDbItemDaoImpl(final j0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventLog = new i_2<EventLog>(__db) {
      @Override
      public String e() {
        return "INSERT OR IGNORE INTO `TrackDBItem` (`ownId`,`json`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void i(final k_2 statement, final EventLog entity) {
        statement.m(1, entity.getTimestamp());
        if (entity.getPayload() == null) {
          statement.o(2);
        } else {
          statement.j(2, entity.getPayload());
        }
      }
    };
    this.__preparedStmtOfClear = new p0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM TrackDBItem";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<EventLog> trackDbItemList) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfEventLog.j(trackDbItemList);
      __db.A();
    } finally {
      __db.j();
    }
  }

  @Override
  public List<EventLog> getAll() {
    final String _sql = "SELECT * FROM TrackDBItem";
    final m0_2 _statement = m0_2.g(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOwnId = a_2.e(_cursor, "ownId");
      final int _cursorIndexOfPayload = a_2.e(_cursor, "json");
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
      _statement.q();
    }
  }

  @Override
  public void insert(final EventLog trackDbItem) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfEventLog.k(trackDbItem);
      __db.A();
    } finally {
      __db.j();
    }
  }

  @Override
  public void clear() {
    __db.d();
    final k_2 _stmt = __preparedStmtOfClear.b();
    __db.e();
    try {
      _stmt.K();
      __db.A();
    } finally {
      __db.j();
      __preparedStmtOfClear.h(_stmt);
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM TrackDBItem";
    final m0_2 _statement = m0_2.g(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.q();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
