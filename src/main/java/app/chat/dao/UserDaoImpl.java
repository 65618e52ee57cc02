package app.chat.dao;

import android.database.Cursor;

import app.converter.Converters;
import app.model.User;

import java.util.Collections;
import java.util.List;

import n1.h_2;
import n1.i_2;
import n1.j0_2;
import n1.m0_2;
import n1.p0_2;
import p1.a_2;
import p1.b_2;
import r1.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDaoImpl implements UserDao {
  private final j0_2 __db;

  private final i_2<User> __insertionAdapterOfUser;

  private final h_2<User> __updateAdapterOfUser;

  private final p0_2 __preparedStmtOfDeleteUnused;

  private final Converters __converters = new Converters();

  public UserDaoImpl(final j0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new i_2<User>(__db) {
      @Override
      public String e() {
        return "INSERT OR IGNORE INTO `User` (`id`,`username`,`gender`,`birthday`,`country`,`city`,`distance`,`images`,`isOnline`,`relation`,`favorite`,`support`,`booster`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void i(final k_2 statement, final User entity) {
        if (entity.getUserId() == null) {
          statement.o(1);
        } else {
          statement.j(1, entity.getUserId());
        }
        if (entity.getName() == null) {
          statement.o(2);
        } else {
          statement.j(2, entity.getName());
        }
        final String _tmp = __converters.genderToString(entity.getGender());
        if (_tmp == null) {
          statement.o(3);
        } else {
          statement.j(3, _tmp);
        }
        if (entity.getBirthday() == null) {
          statement.o(4);
        } else {
          statement.j(4, entity.getBirthday());
        }
        if (entity.getCountry() == null) {
          statement.o(5);
        } else {
          statement.j(5, entity.getCountry());
        }
        if (entity.getCity() == null) {
          statement.o(6);
        } else {
          statement.j(6, entity.getCity());
        }
        if (entity.getDistance() == null) {
          statement.o(7);
        } else {
          statement.j(7, entity.getDistance());
        }
        final String _tmp_1 = __converters.imagesToString(entity.getImages());
        if (_tmp_1 == null) {
          statement.o(8);
        } else {
          statement.j(8, _tmp_1);
        }
        final int _tmp_2 = entity.isOnline() ? 1 : 0;
        statement.m(9, _tmp_2);
        final String _tmp_3 = __converters.stateToString(entity.getState());
        if (_tmp_3 == null) {
          statement.o(10);
        } else {
          statement.j(10, _tmp_3);
        }
        final String _tmp_4 = __converters.stateToString(entity.getFavoriteState());
        if (_tmp_4 == null) {
          statement.o(11);
        } else {
          statement.j(11, _tmp_4);
        }
        final int _tmp_5 = entity.isSupport() ? 1 : 0;
        statement.m(12, _tmp_5);
        final int _tmp_6 = entity.isBooster() ? 1 : 0;
        statement.m(13, _tmp_6);
      }
    };
    this.__updateAdapterOfUser = new h_2<User>(__db) {
      @Override
      public String e() {
        return "UPDATE OR IGNORE `User` SET `id` = ?,`username` = ?,`gender` = ?,`birthday` = ?,`country` = ?,`city` = ?,`distance` = ?,`images` = ?,`isOnline` = ?,`relation` = ?,`favorite` = ?,`support` = ?,`booster` = ? WHERE `id` = ?";
      }

      @Override
      public void i(final k_2 statement, final User entity) {
        if (entity.getUserId() == null) {
          statement.o(1);
        } else {
          statement.j(1, entity.getUserId());
        }
        if (entity.getName() == null) {
          statement.o(2);
        } else {
          statement.j(2, entity.getName());
        }
        final String _tmp = __converters.genderToString(entity.getGender());
        if (_tmp == null) {
          statement.o(3);
        } else {
          statement.j(3, _tmp);
        }
        if (entity.getBirthday() == null) {
          statement.o(4);
        } else {
          statement.j(4, entity.getBirthday());
        }
        if (entity.getCountry() == null) {
          statement.o(5);
        } else {
          statement.j(5, entity.getCountry());
        }
        if (entity.getCity() == null) {
          statement.o(6);
        } else {
          statement.j(6, entity.getCity());
        }
        if (entity.getDistance() == null) {
          statement.o(7);
        } else {
          statement.j(7, entity.getDistance());
        }
        final String _tmp_1 = __converters.imagesToString(entity.getImages());
        if (_tmp_1 == null) {
          statement.o(8);
        } else {
          statement.j(8, _tmp_1);
        }
        final int _tmp_2 = entity.isOnline() ? 1 : 0;
        statement.m(9, _tmp_2);
        final String _tmp_3 = __converters.stateToString(entity.getState());
        if (_tmp_3 == null) {
          statement.o(10);
        } else {
          statement.j(10, _tmp_3);
        }
        final String _tmp_4 = __converters.stateToString(entity.getFavoriteState());
        if (_tmp_4 == null) {
          statement.o(11);
        } else {
          statement.j(11, _tmp_4);
        }
        final int _tmp_5 = entity.isSupport() ? 1 : 0;
        statement.m(12, _tmp_5);
        final int _tmp_6 = entity.isBooster() ? 1 : 0;
        statement.m(13, _tmp_6);
        if (entity.getUserId() == null) {
          statement.o(14);
        } else {
          statement.j(14, entity.getUserId());
        }
      }
    };
    this.__preparedStmtOfDeleteUnused = new p0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM User WHERE NOT EXISTS (SELECT * FROM Chat WHERE foreignUserId = User.id) AND NOT EXISTS (SELECT * FROM RelationItem WHERE foreignUserId = User.id)";
        return _query;
      }
    };
  }

  @Override
  public User getUser(final String userId) {
    final String _sql = "SELECT * FROM User WHERE id = ?";
    final m0_2 _statement = m0_2.g(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.o(_argIndex);
    } else {
      _statement.j(_argIndex, userId);
    }
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = a_2.e(_cursor, "id");
      final int _cursorIndexOfName = a_2.e(_cursor, "username");
      final int _cursorIndexOfGender = a_2.e(_cursor, "gender");
      final int _cursorIndexOfBirthday = a_2.e(_cursor, "birthday");
      final int _cursorIndexOfCountry = a_2.e(_cursor, "country");
      final int _cursorIndexOfCity = a_2.e(_cursor, "city");
      final int _cursorIndexOfDistance = a_2.e(_cursor, "distance");
      final int _cursorIndexOfImages = a_2.e(_cursor, "images");
      final int _cursorIndexOfIsOnline = a_2.e(_cursor, "isOnline");
      final int _cursorIndexOfState = a_2.e(_cursor, "relation");
      final int _cursorIndexOfFavoriteState = a_2.e(_cursor, "favorite");
      final int _cursorIndexOfSupport = a_2.e(_cursor, "support");
      final int _cursorIndexOfIsBooster = a_2.e(_cursor, "booster");
      final User _result;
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
        final List<String> _tmpImages_1;
        _tmpImages_1 = __converters.stringToImages(_tmpImages);
        _result.setImages(_tmpImages_1);
        final boolean _tmpIsOnline;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOnline);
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
      _cursor.close();
      _statement.q();
    }
  }

  @Override
  public void deleteUnused() {
    __db.d();
    final k_2 _stmt = __preparedStmtOfDeleteUnused.b();
    __db.e();
    try {
      _stmt.K();
      __db.A();
    } finally {
      __db.j();
      __preparedStmtOfDeleteUnused.h(_stmt);
    }
  }

  @Override
  public void insertOrUpdate(final User user) {
    __db.e();
    try {
      // the interface's default implementation, run inside one transaction
      UserDao.DefaultImpls.insertOrUpdate(this, user);
      __db.A();
    } finally {
      __db.j();
    }
  }

  @Override
  public void update(final User user) {
    __db.d();
    __db.e();
    try {
      __updateAdapterOfUser.j(user);
      __db.A();
    } finally {
      __db.j();
    }
  }

  @Override
  public void insert(final User user) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfUser.k(user);
      __db.A();
    } finally {
      __db.j();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
