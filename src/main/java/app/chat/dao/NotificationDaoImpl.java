/*
 * Stores push notification rows in the Room-managed SQLite table `Notification` and reads the
 * newest of them back. The constructor builds an insert statement and an update statement. Each
 * has a bind method that copies an entity's fields into numbered placeholders, turning the type
 * into a string through the shared converter and binding SQL NULL for null strings. `insert` runs
 * the insert statement in its own transaction. `get` maps the newest hundred rows back into
 * entities by column name.
 */
package app.chat.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.converter.Converters;
import app.model.PushNotification;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class NotificationDaoImpl implements NotificationDao {
  private final RoomDatabase database;

  /**
   * One converter instance serves both bind methods and `get`: `typeToString` on write and
   * `stringToType` on read, so the two directions must stay in step.
   */
  private final Converters converters = new Converters();

  /**
   * INSERT OR IGNORE means a row whose `ownId` already exists, or that breaks another constraint,
   * is skipped without an exception.
   */
  private final EntityInsertionAdapter<PushNotification> insertionAdapter;

  /**
   * Rewrites every column of the row whose `ownId` matches; OR IGNORE skips the change instead of
   * failing if it would break a constraint.
   */
  private final EntityDeletionOrUpdateAdapter<PushNotification> updateAdapter;

  public NotificationDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PushNotification>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so an entity whose `getNotificationId()` returns
        // 0 binds NULL while one returning 42 binds 42; if `ownId` is an integer primary key,
        // SQLite then picks a fresh id.
        return "INSERT OR IGNORE INTO `Notification` (`ownId`,`view`,`viewParam`,`title`,`text`,`image`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PushNotification entity) {
        // Placeholder numbers follow the column list in `createQuery`: 1 `ownId`, 2 `view`, 3
        // `viewParam`, 4 `title`, 5 `text`, 6 `image`, 7 `timestamp`; reordering one side without
        // the other stores values in the wrong columns.
        statement.bindLong(1, entity.getNotificationId());
        // The type is converted before the null check, so whenever `typeToString` yields null the
        // column gets NULL.
        final String tmp = converters.typeToString(entity.getType());
        if (tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, tmp);
        }
        if (entity.getParams() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getParams());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTitle());
        }
        if (entity.getText() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getText());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getImageUrl());
        }
        // `timestamp` is bound as a long with no null branch, and `get` sorts by this column.
        statement.bindLong(7, entity.getTimestamp());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<PushNotification>(database) {
      @Override
      public String createQuery() {
        // Setting `ownId` to its own value keeps the key; the eighth placeholder repeats the id to
        // select the row.
        return "UPDATE OR IGNORE `Notification` SET `ownId` = ?,`view` = ?,`viewParam` = ?,`title` = ?,`text` = ?,`image` = ?,`timestamp` = ? WHERE `ownId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PushNotification entity) {
        statement.bindLong(1, entity.getNotificationId());
        final String tmp = converters.typeToString(entity.getType());
        if (tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, tmp);
        }
        if (entity.getParams() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getParams());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTitle());
        }
        if (entity.getText() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getText());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getImageUrl());
        }
        statement.bindLong(7, entity.getTimestamp());
        // id again for the WHERE clause
        statement.bindLong(8, entity.getNotificationId());
      }
    };
  }

  @Override
  public void insert(final PushNotification item) {
    // Room throws here if the calling thread is inside a suspending transaction, since this
    // blocking call must not run there.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(item);
      // This is reached only if the insert did not throw, so `endTransaction` in `finally` commits
      // on success and rolls back otherwise.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<PushNotification> get() {
    // Newest first and capped at 100: with 150 stored rows, the 50 with the oldest timestamps are
    // left out, and rows with equal timestamps have no fixed order.
    final String _sql = "SELECT * FROM Notification ORDER BY timestamp DESC LIMIT 100";
    // Zero bind arguments; the pooled query object is handed back by `release` in `finally`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; `getColumnIndexOrThrow`
      // throws if a column is missing, so renaming a table column breaks reads here.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
      final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "viewParam");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // The list is sized from the row count, and an empty table gives an empty list rather than
      // null.
      final List<PushNotification> _result = new ArrayList<PushNotification>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PushNotification _item;
        _item = new PushNotification();
        _item.setNotificationId(_cursor.getLong(_cursorIndexOfNotificationId));
        final String _tmp;
        // Each text column is checked with `isNull` first, so SQL NULL becomes a null field.
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        // `stringToType` receives null when `view` is NULL, and its handling of null decides the
        // entity's type.
        _item.setType(converters.stringToType(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfParams)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfParams);
        }
        _item.setParams(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfText);
        }
        _item.setText(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.setImageUrl(_tmp_4);
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, so this DAO reports no converter classes as required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
