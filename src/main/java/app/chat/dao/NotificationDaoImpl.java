package app.chat.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import converter.Converters;
import app.model.PushNotification;
import n1.h_2;
import n1.i_2;
import n1.j0_2;
import n1.m0_2;
import p1.a_2;
import p1.b_2;
import r1.k_2;

public final class NotificationDaoImpl implements PendingMessageQueue {
  private final j0_2 database;

  private final Converters converters = new Converters();

  private final i_2<PushNotification> insertionAdapter;

  private final h_2<PushNotification> updateAdapter;

  public NotificationDaoImpl(j0_2 database) {
    this.database = database;
    this.insertionAdapter = new i_2<PushNotification>(database) {
      @Override
      public String e() {
        return "INSERT OR IGNORE INTO `Notification` (`ownId`,`view`,`viewParam`,`title`,`text`,`image`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void i(k_2 statement, PushNotification entity) {
        statement.m(1, entity.getNotificationId());
        final String tmp = converters.typeToString(entity.getType());
        if (tmp == null) {
          statement.o(2);
        } else {
          statement.j(2, tmp);
        }
        if (entity.getParams() == null) {
          statement.o(3);
        } else {
          statement.j(3, entity.getParams());
        }
        if (entity.getTitle() == null) {
          statement.o(4);
        } else {
          statement.j(4, entity.getTitle());
        }
        if (entity.getText() == null) {
          statement.o(5);
        } else {
          statement.j(5, entity.getText());
        }
        if (entity.getImageUrl() == null) {
          statement.o(6);
        } else {
          statement.j(6, entity.getImageUrl());
        }
        statement.m(7, entity.getTimestamp());
      }
    };
    this.updateAdapter = new h_2<PushNotification>(database) {
      @Override
      public String e() {
        return "UPDATE OR IGNORE `Notification` SET `ownId` = ?,`view` = ?,`viewParam` = ?,`title` = ?,`text` = ?,`image` = ?,`timestamp` = ? WHERE `ownId` = ?";
      }

      @Override
      public void i(k_2 statement, PushNotification entity) {
        statement.m(1, entity.getNotificationId());
        final String tmp = converters.typeToString(entity.getType());
        if (tmp == null) {
          statement.o(2);
        } else {
          statement.j(2, tmp);
        }
        if (entity.getParams() == null) {
          statement.o(3);
        } else {
          statement.j(3, entity.getParams());
        }
        if (entity.getTitle() == null) {
          statement.o(4);
        } else {
          statement.j(4, entity.getTitle());
        }
        if (entity.getText() == null) {
          statement.o(5);
        } else {
          statement.j(5, entity.getText());
        }
        if (entity.getImageUrl() == null) {
          statement.o(6);
        } else {
          statement.j(6, entity.getImageUrl());
        }
        statement.m(7, entity.getTimestamp());
        // id again for the WHERE clause
        statement.m(8, entity.getNotificationId());
      }
    };
  }

  @Override
  public void enqueue(final PushNotification item) {
    this.database.d();
    this.database.e();
    try {
      insertionAdapter.k(item);
      this.database.A();
    } finally {
      this.database.j();
    }
  }

  @Override
  public List<PushNotification> get() {
    final String _sql = "SELECT * FROM Notification ORDER BY timestamp DESC LIMIT 100";
    final m0_2 _statement = m0_2.g(_sql, 0);
    this.database.d();
    final Cursor _cursor = b_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfNotificationId = a_2.e(_cursor, "ownId");
      final int _cursorIndexOfType = a_2.e(_cursor, "view");
      final int _cursorIndexOfParams = a_2.e(_cursor, "viewParam");
      final int _cursorIndexOfTitle = a_2.e(_cursor, "title");
      final int _cursorIndexOfText = a_2.e(_cursor, "text");
      final int _cursorIndexOfImageUrl = a_2.e(_cursor, "image");
      final int _cursorIndexOfTimestamp = a_2.e(_cursor, "timestamp");
      final List<PushNotification> _result = new ArrayList<PushNotification>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PushNotification _item;
        _item = new PushNotification();
        _item.setNotificationId(_cursor.getLong(_cursorIndexOfNotificationId));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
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
      _cursor.close();
      _statement.q();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
