package app.chat.dao;

import android.database.Cursor;

import app.converter.Converters;
import app.model.ShopItem;
import app.type.ItemType;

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
public final class ShopItemDaoImpl implements ShopItemDao {
  private final j0_2 __db;

  private final i_2<ShopItem> __insertionAdapterOfShopItem;

  private final p0_2 __preparedStmtOfClearAll;

  private final Converters __converters = new Converters();

  public ShopItemDaoImpl(final j0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfShopItem = new i_2<ShopItem>(__db) {
      @Override
      public String e() {
        return "INSERT OR IGNORE INTO `ShopItem` (`id`,`type`,`price`,`image`,`free`,`activatedMins`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void i(final k_2 statement, final ShopItem entity) {
        statement.m(1, entity.getItemId());
        final String _tmp = __converters.itemTypeToString(entity.getType());
        if (_tmp == null) {
          statement.o(2);
        } else {
          statement.j(2, _tmp);
        }
        statement.m(3, entity.getPrice());
        if (entity.getImageUrl() == null) {
          statement.o(4);
        } else {
          statement.j(4, entity.getImageUrl());
        }
        statement.m(5, entity.getFreeItems());
        statement.m(6, entity.getActivatedMins());
      }
    };
    this.__preparedStmtOfClearAll = new p0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM ShopItem";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ShopItem> itemList) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfShopItem.j(itemList);
      __db.A();
    } finally {
      __db.j();
    }
  }

  @Override
  public ShopItem getItem(final int item) {
    final String _sql = "SELECT * FROM ShopItem WHERE id = ?";
    final m0_2 _statement = m0_2.g(_sql, 1);
    int _argIndex = 1;
    _statement.m(_argIndex, item);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfItemId = a_2.e(_cursor, "id");
      final int _cursorIndexOfType = a_2.e(_cursor, "type");
      final int _cursorIndexOfPrice = a_2.e(_cursor, "price");
      final int _cursorIndexOfImageUrl = a_2.e(_cursor, "image");
      final int _cursorIndexOfFreeItems = a_2.e(_cursor, "free");
      final int _cursorIndexOfActivatedMins = a_2.e(_cursor, "activatedMins");
      final ShopItem _result;
      if (_cursor.moveToFirst()) {
        _result = new ShopItem();
        final int _tmpItemId;
        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
        _result.setItemId(_tmpItemId);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final ItemType _tmpType_1;
        _tmpType_1 = __converters.stringToItemType(_tmpType);
        _result.setType(_tmpType_1);
        final int _tmpPrice;
        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _result.setImageUrl(_tmpImageUrl);
        final int _tmpFreeItems;
        _tmpFreeItems = _cursor.getInt(_cursorIndexOfFreeItems);
        _result.setFreeItems(_tmpFreeItems);
        final int _tmpActivatedMins;
        _tmpActivatedMins = _cursor.getInt(_cursorIndexOfActivatedMins);
        _result.setActivatedMins(_tmpActivatedMins);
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
  public void clearAll() {
    __db.d();
    final k_2 _stmt = __preparedStmtOfClearAll.b();
    __db.e();
    try {
      _stmt.K();
      __db.A();
    } finally {
      __db.j();
      __preparedStmtOfClearAll.h(_stmt);
    }
  }

  @Override
  public List<ShopItem> getItemsByType(final ItemType type) {
    final String _sql = "SELECT * FROM ShopItem WHERE type = ?";
    final m0_2 _statement = m0_2.g(_sql, 1);
    int _argIndex = 1;
    final String _tmp = __converters.itemTypeToString(type);
    if (_tmp == null) {
      _statement.o(_argIndex);
    } else {
      _statement.j(_argIndex, _tmp);
    }
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfItemId = a_2.e(_cursor, "id");
      final int _cursorIndexOfType = a_2.e(_cursor, "type");
      final int _cursorIndexOfPrice = a_2.e(_cursor, "price");
      final int _cursorIndexOfImageUrl = a_2.e(_cursor, "image");
      final int _cursorIndexOfFreeItems = a_2.e(_cursor, "free");
      final int _cursorIndexOfActivatedMins = a_2.e(_cursor, "activatedMins");
      final List<ShopItem> _result = new ArrayList<ShopItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ShopItem _item;
        _item = new ShopItem();
        final int _tmpItemId;
        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
        _item.setItemId(_tmpItemId);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final ItemType _tmpType_1;
        _tmpType_1 = __converters.stringToItemType(_tmpType);
        _item.setType(_tmpType_1);
        final int _tmpPrice;
        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.setImageUrl(_tmpImageUrl);
        final int _tmpFreeItems;
        _tmpFreeItems = _cursor.getInt(_cursorIndexOfFreeItems);
        _item.setFreeItems(_tmpFreeItems);
        final int _tmpActivatedMins;
        _tmpActivatedMins = _cursor.getInt(_cursorIndexOfActivatedMins);
        _item.setActivatedMins(_tmpActivatedMins);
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
