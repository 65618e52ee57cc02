package app.chat.dao;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import app.model.CoinPack;
import n1.h_2;
import n1.i_2;
import n1.j0_2;
import n1.m0_2;
import p1.a_2;
import p1.b_2;
import r1.k_2;
import result.UpsertResult;

public final class PurchasePackDaoImpl implements ProfileAboutListener {
  private final j0_2 database;

  private final i_2<CoinPack> insertionAdapter;

  private final h_2<CoinPack> updateAdapter;

  public PurchasePackDaoImpl(j0_2 database) {
    this.database = database;
    this.insertionAdapter = new i_2<CoinPack>(database) {
      @Override
      public String e() {
        return "INSERT OR IGNORE INTO `PurchasePack` (`id`,`sku`,`price`,`viewInfo`,`currency`,`coins`,`defaultCoins`,`adjustToken`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void i(k_2 statement, CoinPack entity) {
        statement.m(1, entity.getPackId());
        if (entity.getSku() == null) {
          statement.o(2);
        } else {
          statement.j(2, entity.getSku());
        }
        statement.k(3, entity.getPrice());
        if (entity.getViewInfo() == null) {
          statement.o(4);
        } else {
          statement.j(4, entity.getViewInfo());
        }
        if (entity.getCurrency() == null) {
          statement.o(5);
        } else {
          statement.j(5, entity.getCurrency());
        }
        statement.m(6, entity.getCoins());
        statement.m(7, entity.getBonusCoins());
        if (entity.getAdjustToken() == null) {
          statement.o(8);
        } else {
          statement.j(8, entity.getAdjustToken());
        }
      }
    };
    this.updateAdapter = new h_2<CoinPack>(database) {
      @Override
      public String e() {
        return "UPDATE OR IGNORE `PurchasePack` SET `id` = ?,`sku` = ?,`price` = ?,`viewInfo` = ?,`currency` = ?,`coins` = ?,`defaultCoins` = ?,`adjustToken` = ? WHERE `id` = ?";
      }

      @Override
      public void i(k_2 statement, CoinPack entity) {
        statement.m(1, entity.getPackId());
        if (entity.getSku() == null) {
          statement.o(2);
        } else {
          statement.j(2, entity.getSku());
        }
        statement.k(3, entity.getPrice());
        if (entity.getViewInfo() == null) {
          statement.o(4);
        } else {
          statement.j(4, entity.getViewInfo());
        }
        if (entity.getCurrency() == null) {
          statement.o(5);
        } else {
          statement.j(5, entity.getCurrency());
        }
        statement.m(6, entity.getCoins());
        statement.m(7, entity.getBonusCoins());
        if (entity.getAdjustToken() == null) {
          statement.o(8);
        } else {
          statement.j(8, entity.getAdjustToken());
        }
        // id again for the WHERE clause
        statement.m(9, entity.getPackId());
      }
    };
  }

  @Override
  public int update(final CoinPack item) {
    int _total = 0;
    this.database.d();
    this.database.e();
    try {
      _total +=updateAdapter.j(item);
      this.database.A();
      return _total;
    } finally {
      this.database.j();
    }
  }

  @Override
  public UpsertResult loadDetails(final CoinPack coinPack) {
    UpsertResult _result;
    this.database.e();
    try {
      // runs the interface's default implementation inside a transaction
      _result = ProfileAboutListener.DefaultImpls.loadDetails(this, coinPack);
      this.database.A();
    } finally {
      this.database.j();
    }
    return _result;
  }

  @Override
  public CoinPack findBySku(final String sku) {
    final String _sql = "SELECT * FROM PurchasePack WHERE sku = ?";
    final m0_2 _statement = m0_2.g(_sql, 1);
    if (sku == null) {
      _statement.o(1);
    } else {
      _statement.j(1, sku);
    }
    this.database.d();
    final Cursor _cursor = b_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfPackId = a_2.e(_cursor, "id");
      final int _cursorIndexOfSku = a_2.e(_cursor, "sku");
      final int _cursorIndexOfPrice = a_2.e(_cursor, "price");
      final int _cursorIndexOfViewInfo = a_2.e(_cursor, "viewInfo");
      final int _cursorIndexOfCurrency = a_2.e(_cursor, "currency");
      final int _cursorIndexOfCoins = a_2.e(_cursor, "coins");
      final int _cursorIndexOfBonusCoins = a_2.e(_cursor, "defaultCoins");
      final int _cursorIndexOfAdjustToken = a_2.e(_cursor, "adjustToken");
      final CoinPack _result;
      if (_cursor.moveToFirst()) {
        _result = new CoinPack();
        _result.setPackId(_cursor.getInt(_cursorIndexOfPackId));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSku);
        }
        _result.setSku(_tmp);
        _result.setPrice(_cursor.getDouble(_cursorIndexOfPrice));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfViewInfo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfViewInfo);
        }
        _result.setViewInfo(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCurrency);
        }
        _result.setCurrency(_tmp_2);
        _result.setCoins(_cursor.getInt(_cursorIndexOfCoins));
        _result.setBonusCoins(_cursor.getInt(_cursorIndexOfBonusCoins));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAdjustToken)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfAdjustToken);
        }
        _result.setAdjustToken(_tmp_3);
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
  public void insert(final CoinPack item) {
    this.database.d();
    this.database.e();
    try {
      insertionAdapter.k(item);
      this.database.A();
    } finally {
      this.database.j();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
