/*
 * Maps Chat objects, each carrying an embedded User, to and from rows of the Chat table through
 * Room's SQLite layer. The constructor builds three statement adapters once, and every write goes
 * through one of them. The insert adapter writes 24 columns with INSERT OR IGNORE. The delete
 * adapter is keyed on foreignUserId alone. The update adapter writes the same 24 columns and then
 * binds foreignUserId again as a 25th argument for its WHERE clause. Each read method acquires a
 * pooled query, binds its arguments, looks up every column index by name, rebuilds a Chat and a
 * User field by field, and finally closes the cursor and releases the query. Each write runs in
 * its own transaction, and one shared Converters instance turns gender, image and state values
 * into strings and back.
 */
package app.chat.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.Chat;
import app.model.User;

import app.social.UpsertResult;

/**
 * Implements ChatDao on the single RoomDatabase passed to the constructor, so every read, write
 * and transaction here shares that database's connections and transaction state.
 */
public final class ChatDaoImpl implements ChatDao {
    /**
     * One Converters instance is shared by the write adapters and the read methods. It encodes a
     * value on the way in and decodes it on the way out, so the strings written for gender,
     * images, relation and favorite must be ones that stringToGender, stringToImages and
     * stringToState accept again.
     */
    private final Converters converters = new Converters();
    /**
     * Target of every query and transaction in this class; the three adapters are built on the
     * same database, so their statements run against it too.
     */
    private final RoomDatabase database;
    /**
     * Deletes by the Chat's chatWithUserId only; no other field of the Chat affects which row is
     * removed.
     */
    private final EntityDeletionOrUpdateAdapter<Chat> deletionAdapter;
    /**
     * Writes all 24 columns of a Chat. Because the statement says OR IGNORE, a row that would
     * break a uniqueness or key constraint is skipped instead of raising an error.
     */
    private final EntityInsertionAdapter<Chat> insertionAdapter;
    /**
     * Rewrites all 24 columns of the row matched by foreignUserId. OR IGNORE makes a constraint
     * conflict skip the row, which then shows up as zero in the count that update returns.
     */
    private final EntityDeletionOrUpdateAdapter<Chat> updateAdapter;

    /**
     * Lists the converter classes whose instances the database must supply. It is empty because
     * the converters field is created directly with new Converters() rather than being handed in
     * from outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Builds the three adapters once and keeps them for the life of this object. Each adapter
     * holds its SQL text and binds a fresh Chat into it on every call, so the adapters themselves
     * carry no per-chat state.
     */
    public ChatDaoImpl(RoomDatabase database) {
        this.database = database;
        // The argument positions used in bind must follow the column order written in createQuery,
        // because SQLite matches ? placeholders by position only, never by name.
        this.insertionAdapter = new EntityInsertionAdapter<Chat>(database) {
            @Override
            public String createQuery() {
                // The column order fixes what each bind index means: positions 1 to 11 hold the
                // Chat's own fields and positions 12 to 24 hold the embedded User's fields. Adding
                // a column needs three matching edits: a name here, an extra ? in VALUES, and a
                // bind call at the same position.
                return "INSERT OR IGNORE INTO `Chat` (`foreignUserId`,`chatId`,`isFree`,`isSupport`,`icebreaker`,`countNew`,`lastMessageTime`,`lastMessageText`,`lastMessageImage`,`active`,`allMessagesLoaded`,`id`,`username`,`gender`,`birthday`,`country`,`city`,`distance`,`images`,`isOnline`,`relation`,`favorite`,`support`,`booster`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Chat value) {
                // A nullable string is bound with bindNull instead of bindString, because a null
                // String cannot be bound as text. The same pattern repeats for every nullable text
                // field below.
                if (value.getChatWithUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getChatWithUserId());
                }
                // chatId, the message count and the time fields are primitives, so they are bound
                // directly as integers and need no null branch.
                statement.bindLong(2, value.getChatId());
                // Booleans are stored as the integers 1 or 0. Readers turn them back with != 0, so
                // any nonzero stored value reads as true.
                statement.bindLong(3, value.isFree() ? 1L : 0L);
                statement.bindLong(4, value.isSupportChat() ? 1L : 0L);
                statement.bindLong(5, value.isIcebreaker() ? 1L : 0L);
                statement.bindLong(6, value.getCountNewMessages());
                // lastMessageTime is the sort key of every list query and the bound that
                // getChatsAfter compares against, so this value decides where the chat appears in
                // each list.
                statement.bindLong(7, value.getLastMessageTime());
                if (value.getLastMessageText() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getLastMessageText());
                }
                if (value.getLastMessageImage() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getLastMessageImage());
                }
                // The activeTo value is stored in the column named active, which getChatsFrom
                // filters with active >= ?.
                statement.bindLong(10, value.getActiveTo());
                // The column name allMessagesLoaded differs from the getter isMessagesFullyLoaded.
                // The readers map the value back by looking up that column name.
                statement.bindLong(11, value.isMessagesFullyLoaded() ? 1L : 0L);
                // A Chat may have no User. This check decides whether columns 12 to 24 receive the
                // User's values or are all set to NULL.
                User user = value.getUser();
                if (user != null) {
                    if (user.getUserId() == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, user.getUserId());
                    }
                    if (user.getName() == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, user.getName());
                    }
                    // Gender is stored in the string form the converter produces. If the converter
                    // returns null, the value is bound as NULL rather than passed to bindString.
                    String genderToString = ChatDaoImpl.this.converters.genderToString(user.getGender());
                    if (genderToString == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, genderToString);
                    }
                    if (user.getBirthday() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, user.getBirthday());
                    }
                    if (user.getCountry() == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, user.getCountry());
                    }
                    if (user.getCity() == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, user.getCity());
                    }
                    if (user.getDistance() == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, user.getDistance());
                    }
                    // The image collection is flattened into one text column by the converter, and
                    // stringToImages rebuilds it on read.
                    String imagesToString = ChatDaoImpl.this.converters.imagesToString(user.getImages());
                    if (imagesToString == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, imagesToString);
                    }
                    statement.bindLong(20, user.isOnline() ? 1L : 0L);
                    // One converter, stateToString, serves two columns: the user's state goes to
                    // relation and the favorite state goes to favorite.
                    String stateToString = ChatDaoImpl.this.converters.stateToString(user.getState());
                    if (stateToString == null) {
                        statement.bindNull(21);
                    } else {
                        statement.bindString(21, stateToString);
                    }
                    String stateToString2 = ChatDaoImpl.this.converters.stateToString(user.getFavoriteState());
                    if (stateToString2 == null) {
                        statement.bindNull(22);
                    } else {
                        statement.bindString(22, stateToString2);
                    }
                    // support and booster are the User's own flags. The Chat's isSupportChat flag
                    // is a separate column, isSupport, at position 4.
                    statement.bindLong(23, user.isSupport() ? 1L : 0L);
                    statement.bindLong(24, user.isBooster() ? 1L : 0L);
                    // Returns early so that the NULL-filling block below runs only when the Chat
                    // has no User.
                    return;
                }
                // With no User, all 13 user columns are bound as NULL, including the boolean ones
                // at positions 20, 23 and 24, rather than being set to 0.
                statement.bindNull(12);
                statement.bindNull(13);
                statement.bindNull(14);
                statement.bindNull(15);
                statement.bindNull(16);
                statement.bindNull(17);
                statement.bindNull(18);
                statement.bindNull(19);
                statement.bindNull(20);
                statement.bindNull(21);
                statement.bindNull(22);
                statement.bindNull(23);
                statement.bindNull(24);
            }
        };
        // Deletes any row whose foreignUserId matches, whatever the row's other fields hold.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Chat>(database) {
            @Override
            public String createQuery() {
                // When chatWithUserId is null the bound value is NULL. Since = NULL is never true
                // in SQL, nothing is deleted in that case.
                return "DELETE FROM `Chat` WHERE `foreignUserId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Chat value) {
                if (value.getChatWithUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getChatWithUserId());
                }
            }
        };
        // Binds the same 24 columns as the insertion adapter and then binds the key again at
        // position 25 for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Chat>(database) {
            @Override
            public String createQuery() {
                // SET includes foreignUserId itself. Because that value and the WHERE argument
                // come from the same getter, the key column is rewritten with its current value
                // and never moves to a different key.
                return "UPDATE OR IGNORE `Chat` SET `foreignUserId` = ?,`chatId` = ?,`isFree` = ?,`isSupport` = ?,`icebreaker` = ?,`countNew` = ?,`lastMessageTime` = ?,`lastMessageText` = ?,`lastMessageImage` = ?,`active` = ?,`allMessagesLoaded` = ?,`id` = ?,`username` = ?,`gender` = ?,`birthday` = ?,`country` = ?,`city` = ?,`distance` = ?,`images` = ?,`isOnline` = ?,`relation` = ?,`favorite` = ?,`support` = ?,`booster` = ? WHERE `foreignUserId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Chat value) {
                if (value.getChatWithUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getChatWithUserId());
                }
                // Positions 2 to 24 repeat the insertion adapter's layout exactly. A column change
                // in one adapter must be made in the other as well, or the update writes values
                // into the wrong columns.
                statement.bindLong(2, value.getChatId());
                statement.bindLong(3, value.isFree() ? 1L : 0L);
                statement.bindLong(4, value.isSupportChat() ? 1L : 0L);
                statement.bindLong(5, value.isIcebreaker() ? 1L : 0L);
                statement.bindLong(6, value.getCountNewMessages());
                statement.bindLong(7, value.getLastMessageTime());
                if (value.getLastMessageText() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getLastMessageText());
                }
                if (value.getLastMessageImage() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getLastMessageImage());
                }
                statement.bindLong(10, value.getActiveTo());
                statement.bindLong(11, value.isMessagesFullyLoaded() ? 1L : 0L);
                User user = value.getUser();
                // Unlike the insertion adapter, this branch does not return early, because
                // parameter 25 still has to be bound after the user columns.
                if (user != null) {
                    if (user.getUserId() == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, user.getUserId());
                    }
                    if (user.getName() == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, user.getName());
                    }
                    String genderToString = ChatDaoImpl.this.converters.genderToString(user.getGender());
                    if (genderToString == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, genderToString);
                    }
                    if (user.getBirthday() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, user.getBirthday());
                    }
                    if (user.getCountry() == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, user.getCountry());
                    }
                    if (user.getCity() == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, user.getCity());
                    }
                    if (user.getDistance() == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, user.getDistance());
                    }
                    String imagesToString = ChatDaoImpl.this.converters.imagesToString(user.getImages());
                    if (imagesToString == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, imagesToString);
                    }
                    statement.bindLong(20, user.isOnline() ? 1L : 0L);
                    String stateToString = ChatDaoImpl.this.converters.stateToString(user.getState());
                    if (stateToString == null) {
                        statement.bindNull(21);
                    } else {
                        statement.bindString(21, stateToString);
                    }
                    String stateToString2 = ChatDaoImpl.this.converters.stateToString(user.getFavoriteState());
                    if (stateToString2 == null) {
                        statement.bindNull(22);
                    } else {
                        statement.bindString(22, stateToString2);
                    }
                    statement.bindLong(23, user.isSupport() ? 1L : 0L);
                    statement.bindLong(24, user.isBooster() ? 1L : 0L);
                } else {
                    // A Chat with no User sets the 13 user columns of the matched row to NULL
                    // instead of keeping their old values.
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                    statement.bindNull(20);
                    statement.bindNull(21);
                    statement.bindNull(22);
                    statement.bindNull(23);
                    statement.bindNull(24);
                }
                // Binds the WHERE key last. A null chatWithUserId binds NULL, which matches no
                // row, so the update changes nothing and reports 0.
                if (value.getChatWithUserId() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.getChatWithUserId());
                }
            }
        };
    }

    /**
     * Looks up one chat by the other user's id, reading only the Chat table. Unlike findChat, it
     * returns the chat even when no User row has that id, and the user columns stored in the Chat
     * row supply the User. Returns null when no row matches, and also when the id is null, because
     * = NULL never matches.
     */
    @Override
    public Chat findByUserId(String chatWithUserId) {
        // The query comes from Room's shared pool, sized for one argument. It must go back through
        // release in the finally block and must not be used after that.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Chat WHERE foreignUserId = ?", 1);
        if (chatWithUserId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, chatWithUserId);
        }
        // Room's guard against running this blocking query while a suspending transaction is open
        // on the database.
        this.database.assertNotSuspendingTransaction();
        // false asks DBUtil to return the cursor as it is, without first copying it into memory.
        // The null argument means the query cannot be cancelled through a signal.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before any row is read.
            // getColumnIndexOrThrow fails immediately if a column is missing, instead of letting a
            // later read use a wrong index.
            int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
            int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
            int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
            int _cursorIndexOfIsSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupport");
            int _cursorIndexOfIcebreaker = CursorUtil.getColumnIndexOrThrow(_cursor, "icebreaker");
            int _cursorIndexOfCountNew = CursorUtil.getColumnIndexOrThrow(_cursor, "countNew");
            int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
            int _cursorIndexOfLastMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageText");
            int _cursorIndexOfLastMessageImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageImage");
            int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
            int _cursorIndexOfIsMessagesFullyLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "allMessagesLoaded");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
            // The User's state is read from the column named relation, which is where both
            // adapters write getState.
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
            int _cursorIndexOfBooster = CursorUtil.getColumnIndexOrThrow(_cursor, "booster");
            Chat chat;
            // Only the first row is mapped; if several rows matched, the rest are ignored.
            if (_cursor.moveToFirst()) {
                // Whenever a row is found, a User object is created and attached, even if every
                // user column in that row is NULL, so the Chat returned here never has a null
                // user.
                User _tmpUser = new User();
                _tmpUser.setUserId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                _tmpUser.setName(_cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername));
                // The converter receives null for a NULL column, and Converters decides what that
                // turns into.
                _tmpUser.setGender(this.converters.stringToGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender)));
                _tmpUser.setBirthday(_cursor.isNull(_cursorIndexOfBirthday) ? null : _cursor.getString(_cursorIndexOfBirthday));
                _tmpUser.setCountry(_cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry));
                _tmpUser.setCity(_cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity));
                _tmpUser.setDistance(_cursor.isNull(_cursorIndexOfDistance) ? null : _cursor.getString(_cursorIndexOfDistance));
                // The images are rebuilt from the single text column that imagesToString wrote.
                _tmpUser.setImages(this.converters.stringToImages(_cursor.isNull(_cursorIndexOfImages) ? null : _cursor.getString(_cursorIndexOfImages)));
                // Booleans come back from integer columns through != 0, the inverse of the 1 or 0
                // the adapters write.
                _tmpUser.setOnline(_cursor.getInt(_cursorIndexOfIsOnline) != 0);
                _tmpUser.setState(this.converters.stringToState(_cursor.isNull(_cursorIndexOfState) ? null : _cursor.getString(_cursorIndexOfState)));
                _tmpUser.setFavoriteState(this.converters.stringToState(_cursor.isNull(_cursorIndexOfFavoriteState) ? null : _cursor.getString(_cursorIndexOfFavoriteState)));
                _tmpUser.setSupport(_cursor.getInt(_cursorIndexOfSupport) != 0);
                _tmpUser.setBooster(_cursor.getInt(_cursorIndexOfBooster) != 0);
                chat = new Chat();
                // Each nullable text column is checked with isNull first, so a NULL stays null in
                // the object instead of being read as text.
                chat.setChatWithUserId(_cursor.isNull(_cursorIndexOfForeignUserId) ? null : _cursor.getString(_cursorIndexOfForeignUserId));
                // chatId is read with getLong, matching the bindLong used when it was written.
                chat.setChatId(_cursor.getLong(_cursorIndexOfChatId));
                chat.setFree(_cursor.getInt(_cursorIndexOfIsFree) != 0);
                chat.setSupportChat(_cursor.getInt(_cursorIndexOfIsSupport) != 0);
                chat.setIcebreaker(_cursor.getInt(_cursorIndexOfIcebreaker) != 0);
                chat.setCountNewMessages(_cursor.getInt(_cursorIndexOfCountNew));
                chat.setLastMessageTime(_cursor.getLong(_cursorIndexOfLastMessageTime));
                chat.setLastMessageText(_cursor.isNull(_cursorIndexOfLastMessageText) ? null : _cursor.getString(_cursorIndexOfLastMessageText));
                chat.setLastMessageImage(_cursor.isNull(_cursorIndexOfLastMessageImage) ? null : _cursor.getString(_cursorIndexOfLastMessageImage));
                // The active column is read back into activeTo, the field that getChatsFrom
                // filters on.
                chat.setActiveTo(_cursor.getLong(_cursorIndexOfActive));
                chat.setMessagesFullyLoaded(_cursor.getInt(_cursorIndexOfIsMessagesFullyLoaded) != 0);
                chat.setUser(_tmpUser);
            } else {
                // When no row matches, the method returns null, not an empty Chat.
                chat = null;
            }
            return chat;
        } finally {
            // Runs on return and on any exception, such as one thrown by a converter while
            // mapping, so neither the cursor nor the pooled query is left open.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts one chat in its own transaction. Because the statement is INSERT OR IGNORE, a chat
     * that conflicts with an existing row's unique or key constraint leaves the stored row
     * unchanged and throws nothing.
     */
    @Override
    public void insertChat(Chat chat) {
        this.database.assertNotSuspendingTransaction();
        // beginTransaction is paired with endTransaction in the finally block. If
        // setTransactionSuccessful has not been called, endTransaction rolls the insert back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(chat);
            // This line is reached only if insert returned normally. An exception leaves the
            // transaction unmarked, and endTransaction then rolls it back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Pages backwards through chats that have a User row, newest first, returning at most count
     * chats whose lastMessageTime is strictly below oldestMessageTimeInChat. For example, with
     * stored times 500, 400, 400, 300 and 200, a call with 400 and 2 returns the chats at 300 and
     * 200, and both chats at 400 are skipped because the comparison is strict. Passing the last
     * time of one page as the bound of the next call continues the list.
     */
    @Override
    public List<Chat> getChatsAfter(long oldestMessageTimeInChat, int count) {
        // The INNER JOIN on User.id = Chat.foreignUserId drops chats that have no matching User
        // row, so the result can hold fewer chats than the table does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Chat INNER JOIN User ON User.id = Chat.foreignUserId WHERE lastMessageTime < ? ORDER BY lastMessageTime DESC  LIMIT ?", 2);
        _statement.bindLong(1, oldestMessageTimeInChat);
        // count goes straight into LIMIT. A value of 0 yields an empty list, and in SQLite a
        // negative LIMIT means no limit at all.
        _statement.bindLong(2, count);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
            int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
            int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
            int _cursorIndexOfIsSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupport");
            int _cursorIndexOfIcebreaker = CursorUtil.getColumnIndexOrThrow(_cursor, "icebreaker");
            int _cursorIndexOfCountNew = CursorUtil.getColumnIndexOrThrow(_cursor, "countNew");
            int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
            int _cursorIndexOfLastMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageText");
            int _cursorIndexOfLastMessageImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageImage");
            int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
            int _cursorIndexOfIsMessagesFullyLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "allMessagesLoaded");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
            int _cursorIndexOfBooster = CursorUtil.getColumnIndexOrThrow(_cursor, "booster");
            // Sizing the list from the cursor's row count avoids regrowth while copying. The list
            // is empty, not null, when no row matches.
            List<Chat> _result = new ArrayList<>(_cursor.getCount());
            // moveToNext starts before the first row, so each pass maps exactly one row and the
            // loop stops after the last one.
            while (_cursor.moveToNext()) {
                User _tmpUser = new User();
                _tmpUser.setUserId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                _tmpUser.setName(_cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername));
                _tmpUser.setGender(this.converters.stringToGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender)));
                _tmpUser.setBirthday(_cursor.isNull(_cursorIndexOfBirthday) ? null : _cursor.getString(_cursorIndexOfBirthday));
                _tmpUser.setCountry(_cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry));
                _tmpUser.setCity(_cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity));
                _tmpUser.setDistance(_cursor.isNull(_cursorIndexOfDistance) ? null : _cursor.getString(_cursorIndexOfDistance));
                _tmpUser.setImages(this.converters.stringToImages(_cursor.isNull(_cursorIndexOfImages) ? null : _cursor.getString(_cursorIndexOfImages)));
                _tmpUser.setOnline(_cursor.getInt(_cursorIndexOfIsOnline) != 0);
                _tmpUser.setState(this.converters.stringToState(_cursor.isNull(_cursorIndexOfState) ? null : _cursor.getString(_cursorIndexOfState)));
                _tmpUser.setFavoriteState(this.converters.stringToState(_cursor.isNull(_cursorIndexOfFavoriteState) ? null : _cursor.getString(_cursorIndexOfFavoriteState)));
                _tmpUser.setSupport(_cursor.getInt(_cursorIndexOfSupport) != 0);
                _tmpUser.setBooster(_cursor.getInt(_cursorIndexOfBooster) != 0);
                // Each row gets its own new User and Chat, so no two list elements share an
                // object.
                Chat _item = new Chat();
                _item.setChatWithUserId(_cursor.isNull(_cursorIndexOfForeignUserId) ? null : _cursor.getString(_cursorIndexOfForeignUserId));
                _item.setChatId(_cursor.getLong(_cursorIndexOfChatId));
                _item.setFree(_cursor.getInt(_cursorIndexOfIsFree) != 0);
                _item.setSupportChat(_cursor.getInt(_cursorIndexOfIsSupport) != 0);
                _item.setIcebreaker(_cursor.getInt(_cursorIndexOfIcebreaker) != 0);
                _item.setCountNewMessages(_cursor.getInt(_cursorIndexOfCountNew));
                _item.setLastMessageTime(_cursor.getLong(_cursorIndexOfLastMessageTime));
                _item.setLastMessageText(_cursor.isNull(_cursorIndexOfLastMessageText) ? null : _cursor.getString(_cursorIndexOfLastMessageText));
                _item.setLastMessageImage(_cursor.isNull(_cursorIndexOfLastMessageImage) ? null : _cursor.getString(_cursorIndexOfLastMessageImage));
                _item.setActiveTo(_cursor.getLong(_cursorIndexOfActive));
                _item.setMessagesFullyLoaded(_cursor.getInt(_cursorIndexOfIsMessagesFullyLoaded) != 0);
                _item.setUser(_tmpUser);
                // Rows are appended in cursor order, so the list keeps the query's ORDER BY
                // lastMessageTime DESC order.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Runs the interface's default save logic inside a transaction.
    @Override
    public UpsertResult upsert(Chat chat, boolean overwrite) {
        // The default logic receives this DAO, so the write methods it calls here open nested
        // transactions. Those nested writes take effect only when this outer transaction ends
        // successfully.
        this.database.beginTransaction();
        try {
            // The default implementation decides what counts as an insert or an update and how
            // overwrite is used; this method only wraps that logic in a transaction.
            UpsertResult save = ChatDao.DefaultImpls.upsert(this, chat, overwrite);
            // Marked successful only after the default logic returns. An exception skips this
            // line, and endTransaction then rolls back every write the default logic made.
            this.database.setTransactionSuccessful();
            return save;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every joined chat whose active column, written from getActiveTo, is at least
     * activeFrom, newest last message first, with no limit. For example, with active values 100,
     * 250 and 300 and activeFrom 250, the chats at 250 and 300 are returned, ordered by their
     * lastMessageTime rather than by active.
     */
    @Override
    public List<Chat> getChatsFrom(long activeFrom) {
        // There is no LIMIT, so the whole matching set is loaded into the list in one pass.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Chat INNER JOIN User ON User.id = Chat.foreignUserId WHERE active >= ? ORDER BY lastMessageTime DESC", 1);
        _statement.bindLong(1, activeFrom);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
            int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
            int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
            int _cursorIndexOfIsSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupport");
            int _cursorIndexOfIcebreaker = CursorUtil.getColumnIndexOrThrow(_cursor, "icebreaker");
            int _cursorIndexOfCountNew = CursorUtil.getColumnIndexOrThrow(_cursor, "countNew");
            int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
            int _cursorIndexOfLastMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageText");
            int _cursorIndexOfLastMessageImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageImage");
            int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
            int _cursorIndexOfIsMessagesFullyLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "allMessagesLoaded");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
            int _cursorIndexOfBooster = CursorUtil.getColumnIndexOrThrow(_cursor, "booster");
            // This row mapping repeats the one in getChatsAfter. Any column change must be copied
            // into every read method, because each one maps rows on its own.
            List<Chat> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                User _tmpUser = new User();
                _tmpUser.setUserId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                _tmpUser.setName(_cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername));
                _tmpUser.setGender(this.converters.stringToGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender)));
                _tmpUser.setBirthday(_cursor.isNull(_cursorIndexOfBirthday) ? null : _cursor.getString(_cursorIndexOfBirthday));
                _tmpUser.setCountry(_cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry));
                _tmpUser.setCity(_cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity));
                _tmpUser.setDistance(_cursor.isNull(_cursorIndexOfDistance) ? null : _cursor.getString(_cursorIndexOfDistance));
                _tmpUser.setImages(this.converters.stringToImages(_cursor.isNull(_cursorIndexOfImages) ? null : _cursor.getString(_cursorIndexOfImages)));
                _tmpUser.setOnline(_cursor.getInt(_cursorIndexOfIsOnline) != 0);
                _tmpUser.setState(this.converters.stringToState(_cursor.isNull(_cursorIndexOfState) ? null : _cursor.getString(_cursorIndexOfState)));
                _tmpUser.setFavoriteState(this.converters.stringToState(_cursor.isNull(_cursorIndexOfFavoriteState) ? null : _cursor.getString(_cursorIndexOfFavoriteState)));
                _tmpUser.setSupport(_cursor.getInt(_cursorIndexOfSupport) != 0);
                _tmpUser.setBooster(_cursor.getInt(_cursorIndexOfBooster) != 0);
                Chat _item = new Chat();
                _item.setChatWithUserId(_cursor.isNull(_cursorIndexOfForeignUserId) ? null : _cursor.getString(_cursorIndexOfForeignUserId));
                _item.setChatId(_cursor.getLong(_cursorIndexOfChatId));
                _item.setFree(_cursor.getInt(_cursorIndexOfIsFree) != 0);
                _item.setSupportChat(_cursor.getInt(_cursorIndexOfIsSupport) != 0);
                _item.setIcebreaker(_cursor.getInt(_cursorIndexOfIcebreaker) != 0);
                _item.setCountNewMessages(_cursor.getInt(_cursorIndexOfCountNew));
                _item.setLastMessageTime(_cursor.getLong(_cursorIndexOfLastMessageTime));
                _item.setLastMessageText(_cursor.isNull(_cursorIndexOfLastMessageText) ? null : _cursor.getString(_cursorIndexOfLastMessageText));
                _item.setLastMessageImage(_cursor.isNull(_cursorIndexOfLastMessageImage) ? null : _cursor.getString(_cursorIndexOfLastMessageImage));
                _item.setActiveTo(_cursor.getLong(_cursorIndexOfActive));
                _item.setMessagesFullyLoaded(_cursor.getInt(_cursorIndexOfIsMessagesFullyLoaded) != 0);
                _item.setUser(_tmpUser);
                // The list order follows lastMessageTime DESC from the query, not the active
                // values that the filter tested.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Works like findByUserId but joins with User, so a chat whose foreignUserId has no User row
     * returns null here even though findByUserId would find it. A null id also returns null.
     */
    @Override
    public Chat findChat(String chatWithUserId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Chat INNER JOIN User ON User.id = Chat.foreignUserId WHERE foreignUserId = ?", 1);
        if (chatWithUserId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, chatWithUserId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
            int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
            int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
            int _cursorIndexOfIsSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupport");
            int _cursorIndexOfIcebreaker = CursorUtil.getColumnIndexOrThrow(_cursor, "icebreaker");
            int _cursorIndexOfCountNew = CursorUtil.getColumnIndexOrThrow(_cursor, "countNew");
            int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
            int _cursorIndexOfLastMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageText");
            int _cursorIndexOfLastMessageImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageImage");
            int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
            int _cursorIndexOfIsMessagesFullyLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "allMessagesLoaded");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
            int _cursorIndexOfBooster = CursorUtil.getColumnIndexOrThrow(_cursor, "booster");
            Chat chat;
            // An empty cursor means no match after the join. The branches are in the opposite
            // order from findByUserId, but the mapping is the same.
            if (!_cursor.moveToFirst()) {
                chat = null;
            } else {
                User _tmpUser = new User();
                _tmpUser.setUserId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                _tmpUser.setName(_cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername));
                _tmpUser.setGender(this.converters.stringToGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender)));
                _tmpUser.setBirthday(_cursor.isNull(_cursorIndexOfBirthday) ? null : _cursor.getString(_cursorIndexOfBirthday));
                _tmpUser.setCountry(_cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry));
                _tmpUser.setCity(_cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity));
                _tmpUser.setDistance(_cursor.isNull(_cursorIndexOfDistance) ? null : _cursor.getString(_cursorIndexOfDistance));
                _tmpUser.setImages(this.converters.stringToImages(_cursor.isNull(_cursorIndexOfImages) ? null : _cursor.getString(_cursorIndexOfImages)));
                _tmpUser.setOnline(_cursor.getInt(_cursorIndexOfIsOnline) != 0);
                _tmpUser.setState(this.converters.stringToState(_cursor.isNull(_cursorIndexOfState) ? null : _cursor.getString(_cursorIndexOfState)));
                _tmpUser.setFavoriteState(this.converters.stringToState(_cursor.isNull(_cursorIndexOfFavoriteState) ? null : _cursor.getString(_cursorIndexOfFavoriteState)));
                _tmpUser.setSupport(_cursor.getInt(_cursorIndexOfSupport) != 0);
                _tmpUser.setBooster(_cursor.getInt(_cursorIndexOfBooster) != 0);
                chat = new Chat();
                chat.setChatWithUserId(_cursor.isNull(_cursorIndexOfForeignUserId) ? null : _cursor.getString(_cursorIndexOfForeignUserId));
                chat.setChatId(_cursor.getLong(_cursorIndexOfChatId));
                chat.setFree(_cursor.getInt(_cursorIndexOfIsFree) != 0);
                chat.setSupportChat(_cursor.getInt(_cursorIndexOfIsSupport) != 0);
                chat.setIcebreaker(_cursor.getInt(_cursorIndexOfIcebreaker) != 0);
                chat.setCountNewMessages(_cursor.getInt(_cursorIndexOfCountNew));
                chat.setLastMessageTime(_cursor.getLong(_cursorIndexOfLastMessageTime));
                chat.setLastMessageText(_cursor.isNull(_cursorIndexOfLastMessageText) ? null : _cursor.getString(_cursorIndexOfLastMessageText));
                chat.setLastMessageImage(_cursor.isNull(_cursorIndexOfLastMessageImage) ? null : _cursor.getString(_cursorIndexOfLastMessageImage));
                chat.setActiveTo(_cursor.getLong(_cursorIndexOfActive));
                chat.setMessagesFullyLoaded(_cursor.getInt(_cursorIndexOfIsMessagesFullyLoaded) != 0);
                // Attaches the User built from the row's user columns, after all the Chat fields
                // are set.
                chat.setUser(_tmpUser);
            }
            return chat;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes the chat's row by its foreignUserId inside a transaction. The row count from handle
     * is discarded, so a call that matches nothing gives no sign of it.
     */
    @Override
    public void delete(Chat chat) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds the Chat through the deletion adapter and runs the DELETE once.
            this.deletionAdapter.handle(chat);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the newest count chats that have a User row, ordered by lastMessageTime descending.
     * The lastMessageTime of the final element can be passed to getChatsAfter to fetch the next
     * page.
     */
    @Override
    public List<Chat> get(int count) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Chat INNER JOIN User ON User.id = Chat.foreignUserId ORDER BY lastMessageTime DESC  LIMIT ?", 1);
        // Bound as a long. A count of 0 returns nothing, and a negative count removes the limit in
        // SQLite.
        _statement.bindLong(1, count);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
            int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
            int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
            int _cursorIndexOfIsSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupport");
            int _cursorIndexOfIcebreaker = CursorUtil.getColumnIndexOrThrow(_cursor, "icebreaker");
            int _cursorIndexOfCountNew = CursorUtil.getColumnIndexOrThrow(_cursor, "countNew");
            int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
            int _cursorIndexOfLastMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageText");
            int _cursorIndexOfLastMessageImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageImage");
            int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
            int _cursorIndexOfIsMessagesFullyLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "allMessagesLoaded");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            int _cursorIndexOfFavoriteState = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
            int _cursorIndexOfBooster = CursorUtil.getColumnIndexOrThrow(_cursor, "booster");
            List<Chat> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                User _tmpUser = new User();
                _tmpUser.setUserId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                _tmpUser.setName(_cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername));
                _tmpUser.setGender(this.converters.stringToGender(_cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender)));
                _tmpUser.setBirthday(_cursor.isNull(_cursorIndexOfBirthday) ? null : _cursor.getString(_cursorIndexOfBirthday));
                _tmpUser.setCountry(_cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry));
                _tmpUser.setCity(_cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity));
                _tmpUser.setDistance(_cursor.isNull(_cursorIndexOfDistance) ? null : _cursor.getString(_cursorIndexOfDistance));
                _tmpUser.setImages(this.converters.stringToImages(_cursor.isNull(_cursorIndexOfImages) ? null : _cursor.getString(_cursorIndexOfImages)));
                _tmpUser.setOnline(_cursor.getInt(_cursorIndexOfIsOnline) != 0);
                _tmpUser.setState(this.converters.stringToState(_cursor.isNull(_cursorIndexOfState) ? null : _cursor.getString(_cursorIndexOfState)));
                _tmpUser.setFavoriteState(this.converters.stringToState(_cursor.isNull(_cursorIndexOfFavoriteState) ? null : _cursor.getString(_cursorIndexOfFavoriteState)));
                _tmpUser.setSupport(_cursor.getInt(_cursorIndexOfSupport) != 0);
                _tmpUser.setBooster(_cursor.getInt(_cursorIndexOfBooster) != 0);
                Chat _item = new Chat();
                _item.setChatWithUserId(_cursor.isNull(_cursorIndexOfForeignUserId) ? null : _cursor.getString(_cursorIndexOfForeignUserId));
                _item.setChatId(_cursor.getLong(_cursorIndexOfChatId));
                _item.setFree(_cursor.getInt(_cursorIndexOfIsFree) != 0);
                _item.setSupportChat(_cursor.getInt(_cursorIndexOfIsSupport) != 0);
                _item.setIcebreaker(_cursor.getInt(_cursorIndexOfIcebreaker) != 0);
                _item.setCountNewMessages(_cursor.getInt(_cursorIndexOfCountNew));
                _item.setLastMessageTime(_cursor.getLong(_cursorIndexOfLastMessageTime));
                _item.setLastMessageText(_cursor.isNull(_cursorIndexOfLastMessageText) ? null : _cursor.getString(_cursorIndexOfLastMessageText));
                _item.setLastMessageImage(_cursor.isNull(_cursorIndexOfLastMessageImage) ? null : _cursor.getString(_cursorIndexOfLastMessageImage));
                _item.setActiveTo(_cursor.getLong(_cursorIndexOfActive));
                _item.setMessagesFullyLoaded(_cursor.getInt(_cursorIndexOfIsMessagesFullyLoaded) != 0);
                _item.setUser(_tmpUser);
                _result.add(_item);
            }
            // The returned list is a new ArrayList owned by the caller. The cursor it came from is
            // closed in the finally block below.
            return _result;
        } finally {
            // Cleanup runs even when mapping throws, so the pooled query is always returned.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Rewrites the stored row for this chat and returns the number of rows whose foreignUserId
     * matched. It returns 0 when no row has that id, when the id is null, or when OR IGNORE skips
     * a conflict. It never inserts, so a row must already exist for anything to change.
     */
    @Override
    public int update(Chat chat) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of rows the UPDATE affected; adding it to 0 leaves that
            // number unchanged.
            int handle = 0 + this.updateAdapter.handle(chat);
            this.database.setTransactionSuccessful();
            // The count is captured here, but the method does not finish returning until
            // endTransaction in the finally block has committed.
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }
}
