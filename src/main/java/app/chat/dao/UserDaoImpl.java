/*
 * Maps User objects to and from the User table's thirteen columns: identity, profile text, images,
 * online and role flags, and two relation states. The insert and update adapters bind the same
 * thirteen values in the same order, and the update adds the id again for its WHERE clause. A
 * column change must be made in both bind methods and in getUser. Gender, the image list and both
 * states pass through one Converters instance, and booleans are stored as 1 or 0.
 */
package app.chat.dao;

import android.database.Cursor;

import app.converter.Converters;
import app.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDaoImpl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Update adapter; handle binds one entity and runs the UPDATE below for it.
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUnused;

  // Shared by both adapters and by getUser, so each converted column is written and read with the
  // same mapping.
  private final Converters __converters = new Converters();

  public UserDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a user that breaks a table constraint is skipped and any stored row is
        // left untouched. This insert never changes an existing row; use update for that.
        return "INSERT OR IGNORE INTO `User` (`id`,`username`,`gender`,`birthday`,`country`,`city`,`distance`,`images`,`isOnline`,`relation`,`favorite`,`support`,`booster`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final User entity) {
        // Bind order must match the column list: id, username, gender, birthday, country, city,
        // distance, images, isOnline, relation, favorite, support, booster.
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        final String _tmp = __converters.genderToString(entity.getGender());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getBirthday() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBirthday());
        }
        if (entity.getCountry() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCountry());
        }
        if (entity.getCity() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCity());
        }
        if (entity.getDistance() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDistance());
        }
        // The converter flattens the image list into one text value; stringToImages in getUser
        // turns it back into a list.
        final String _tmp_1 = __converters.imagesToString(entity.getImages());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        // Booleans become 1 or 0; for example, isOnline true binds 1.
        final int _tmp_2 = entity.isOnline() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        final String _tmp_3 = __converters.stateToString(entity.getState());
        if (_tmp_3 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_3);
        }
        // The relation and favorite columns both use the same state converter, so they share one
        // text format.
        final String _tmp_4 = __converters.stateToString(entity.getFavoriteState());
        if (_tmp_4 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_4);
        }
        final int _tmp_5 = entity.isSupport() ? 1 : 0;
        statement.bindLong(12, _tmp_5);
        final int _tmp_6 = entity.isBooster() ? 1 : 0;
        statement.bindLong(13, _tmp_6);
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR IGNORE, if the new values break a constraint, the row is left as it was
        // and no error is raised.
        return "UPDATE OR IGNORE `User` SET `id` = ?,`username` = ?,`gender` = ?,`birthday` = ?,`country` = ?,`city` = ?,`distance` = ?,`images` = ?,`isOnline` = ?,`relation` = ?,`favorite` = ?,`support` = ?,`booster` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final User entity) {
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        final String _tmp = __converters.genderToString(entity.getGender());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getBirthday() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBirthday());
        }
        if (entity.getCountry() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCountry());
        }
        if (entity.getCity() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCity());
        }
        if (entity.getDistance() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDistance());
        }
        final String _tmp_1 = __converters.imagesToString(entity.getImages());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        final int _tmp_2 = entity.isOnline() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        final String _tmp_3 = __converters.stateToString(entity.getState());
        if (_tmp_3 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_3);
        }
        final String _tmp_4 = __converters.stateToString(entity.getFavoriteState());
        if (_tmp_4 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_4);
        }
        final int _tmp_5 = entity.isSupport() ? 1 : 0;
        statement.bindLong(12, _tmp_5);
        final int _tmp_6 = entity.isBooster() ? 1 : 0;
        statement.bindLong(13, _tmp_6);
        // Parameter 14 is the WHERE id. Because parameter 1 sets id to the same value, the key
        // never changes here. A null id binds NULL, which matches no row, so nothing is updated.
        if (entity.getUserId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getUserId());
        }
      }
    };
    this.__preparedStmtOfDeleteUnused = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes a user only when no Chat row and no RelationItem row has a foreignUserId equal
        // to that user's id. A user referenced by even one chat stays; a user referenced nowhere
        // is removed.
        final String _query = "DELETE FROM User WHERE NOT EXISTS (SELECT * FROM Chat WHERE foreignUserId = User.id) AND NOT EXISTS (SELECT * FROM RelationItem WHERE foreignUserId = User.id)";
        return _query;
      }
    };
  }

  @Override
  public User getUser(final String userId) {
    final String _sql = "SELECT * FROM User WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, and id = NULL never matches, so getUser(null) returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Several column names differ from the fields: username feeds name, relation feeds state,
      // and favorite feeds favoriteState.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      final int _cursorIndexOfIsBooster = CursorUtil.getColumnIndexOrThrow(_cursor, "booster");
      final User _result;
      // Only the first matching row is read; with no match the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new User();
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        _result.setGender(__converters.stringToGender(_tmpGender));
        final String _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        _result.setBirthday(_tmpBirthday);
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _result.setCountry(_tmpCountry);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _result.setCity(_tmpCity);
        final String _tmpDistance;
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _tmpDistance = null;
        } else {
          _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        }
        _result.setDistance(_tmpDistance);
        final String _tmpImages;
        if (_cursor.isNull(_cursorIndexOfImages)) {
          _tmpImages = null;
        } else {
          _tmpImages = _cursor.getString(_cursorIndexOfImages);
        }
        final ArrayList<String> _tmpImages_1;
        // The converter turns the stored text back into the image list; how it handles a null
        // input decides whether the list can be null.
        _tmpImages_1 = __converters.stringToImages(_tmpImages);
        _result.setImages(_tmpImages_1);
        final boolean _tmpIsOnline;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOnline);
        // Any non-zero stored value reads as true, so both 1 and 2 give true.
        _tmpIsOnline = _tmp != 0;
        _result.setOnline(_tmpIsOnline);
        final String _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getString(_cursorIndexOfState);
        }
        _result.setState(__converters.stringToState(_tmpState));
        final String _tmpFavoriteState;
        if (_cursor.isNull(_cursorIndexOfFavoriteState)) {
          _tmpFavoriteState = null;
        } else {
          _tmpFavoriteState = _cursor.getString(_cursorIndexOfFavoriteState);
        }
        _result.setFavoriteState(__converters.stringToState(_tmpFavoriteState));
        final boolean _tmpSupport;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSupport);
        _tmpSupport = _tmp_1 != 0;
        _result.setSupport(_tmpSupport);
        final boolean _tmpIsBooster;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsBooster);
        _tmpIsBooster = _tmp_2 != 0;
        _result.setBooster(_tmpIsBooster);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the normal path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is held from before the transaction begins until after it ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUnused.acquire();
    __db.beginTransaction();
    try {
      // Runs the conditional delete above; the number of removed users is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUnused.release(_stmt);
    }
  }

  // Passes this DAO as the receiver of the default body, so any DAO calls that body makes go
  // through this class and share the transaction opened here.
  @Override
  public void insertOrUpdate(final User user) {
    __db.beginTransaction();
    try {
      // the interface's default implementation, run inside one transaction
      UserDao.DefaultImpls.insertOrUpdate(this, user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one user. Its affected-row count is not returned, so the
      // caller cannot tell whether a row matched.
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single insert in its own transaction; because of OR IGNORE, an already stored user is
      // left unchanged.
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Declares no converter classes for Room to supply; Converters is created directly in the field
  // above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
