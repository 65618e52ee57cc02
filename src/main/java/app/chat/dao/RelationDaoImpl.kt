/*
 * Maps UserState rows of RelationItem by hand with Room's low-level helpers. One insertion adapter
 * binds the 17 columns, three shared delete statements handle removal, and query reads rows back
 * through readRelation. Each write runs in its own transaction. insert deletes the row with the
 * same user and state before inserting, inside one transaction, so each such pair keeps at most
 * one row. The column order in bind and the column names in readRelation must stay in step with
 * the table.
 */
package app.chat.dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as dbQuery
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteStatement
import app.converter.Converters
import app.model.User
import app.model.UserState
import app.social.RelationType

/** The app's Room code for [RelationDao], written like the other *DaoImpl classes. */
class RelationDaoImpl(private val db: RoomDatabase) : RelationDao {
    /**
     * Used in both directions: state, gender and images go to text when written and come back from
     * text when read.
     */
    private val converters = Converters()

    /** The states of the relations this user makes, which wait in the table until sent. */
    private val pendingStates = listOf(
        RelationType.LIKE, RelationType.DISLIKE, RelationType.VISIT, RelationType.BLOCK, RelationType.SEND_FAVORITE
    ).joinToString(",") { "'" + converters.stateToString(it) + "'" }

    private val insertionAdapter = object : EntityInsertionAdapter<UserState>(db) {
        // nullif writes a localId of 0 as NULL rather than 0. OR IGNORE skips a row that breaks a
        // table constraint without throwing.
        override fun createQuery(): String =
            "INSERT OR IGNORE INTO `RelationItem` (`ownId`,`timestamp`,`foreignUserId`,`state`,`id`,`username`,`gender`,`birthday`,`country`,`city`,`distance`,`images`,`isOnline`,`relation`,`favorite`,`support`,`booster`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // The indexes 1 to 17 follow the column list of the INSERT. bindString is used only where
        // the value is non-null, and bindText where it may be null.
        override fun bind(statement: SupportSQLiteStatement, entity: UserState) {
            statement.bindLong(1, entity.localId)
            statement.bindLong(2, entity.timestamp)
            statement.bindString(3, entity.foreignUserId)
            bindText(statement, 4, converters.stateToString(entity.state))
            val user = entity.user
            statement.bindString(5, user.userId)
            statement.bindString(6, user.name)
            bindText(statement, 7, converters.genderToString(user.gender))
            bindText(statement, 8, user.birthday)
            bindText(statement, 9, user.country)
            statement.bindString(10, user.city)
            statement.bindString(11, user.distance)
            bindText(statement, 12, converters.imagesToString(user.images))
            // Booleans are stored as 1 or 0; readRelation turns any non-zero value back into true.
            statement.bindLong(13, if (user.isOnline) 1L else 0L)
            bindText(statement, 14, converters.stateToString(user.state))
            bindText(statement, 15, converters.stateToString(user.favoriteState))
            statement.bindLong(16, if (user.isSupport) 1L else 0L)
            statement.bindLong(17, if (user.isBooster) 1L else 0L)
        }
    }

    /**
     * Shared by insert and updateState, both of which remove the row of one user in one state.
     */
    private val deleteSameStatement = statement("DELETE FROM RelationItem WHERE foreignUserId = ? AND state = ?")
    private val deleteByUserStatement = statement("DELETE FROM RelationItem WHERE foreignUserId = ?")
    private val deleteOneStatement = statement("DELETE FROM RelationItem WHERE ownId = ?")

    override fun insert(relation: UserState) {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            // For example, a second LIKE for user u1 replaces the earlier LIKE row, while a VISIT
            // row for u1 stays.
            execute(deleteSameStatement, relation.foreignUserId, converters.stateToString(relation.state))
            insertionAdapter.insert(relation)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Ascending order, so the pending relations are returned in the order they were made.
     */
    override fun getAll(): List<UserState> =
        query("SELECT * FROM RelationItem WHERE state IN ($pendingStates) ORDER BY timestamp ASC")

    /**
     * Matches on ownId, so the relation must carry the localId that getAll read.
     */
    override fun delete(relation: UserState) = execute(deleteOneStatement, relation.localId)

    override fun deleteByUserId(userId: String) = execute(deleteByUserStatement, userId)

    /**
     * Despite its name, this deletes the row of that user and state; it does not rewrite it.
     */
    override fun updateState(userId: String, state: RelationType) =
        execute(deleteSameStatement, userId, converters.stateToString(state))

    override fun findByState(state: RelationType, limit: Int): List<UserState> =
        query("SELECT * FROM RelationItem WHERE state = ? ORDER BY timestamp DESC LIMIT ?",
            converters.stateToString(state), limit.toLong())

    override fun findByStateSince(state: RelationType, limit: Int, before: Long): List<UserState> =
        query("SELECT * FROM RelationItem WHERE state = ? AND timestamp <= ? ORDER BY timestamp DESC LIMIT ?",
            converters.stateToString(state), before, limit.toLong())

    private fun statement(sql: String) = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String = sql
    }

    private fun bindText(statement: SupportSQLiteStatement, index: Int, value: String?) {
        if (value == null) statement.bindNull(index) else statement.bindString(index, value)
    }

    /**
     * Positions are 1-based. A Long binds as a number, null as NULL, and anything else as its
     * toString text. An Int would therefore go in as text, which is why callers pass
     * limit.toLong().
     */
    private fun bindArgs(statement: SupportSQLiteProgram, args: Array<out Any?>) {
        args.forEachIndexed { i, arg ->
            when (arg) {
                null -> statement.bindNull(i + 1)
                is Long -> statement.bindLong(i + 1, arg)
                else -> statement.bindString(i + 1, arg.toString())
            }
        }
    }

    private fun execute(shared: SharedSQLiteStatement, vararg args: Any?) {
        db.assertNotSuspendingTransaction()
        // The shared statement is released in finally, so it is returned even when execution
        // throws.
        val stmt = shared.acquire()
        bindArgs(stmt, args)
        db.beginTransaction()
        try {
            stmt.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            shared.release(stmt)
        }
    }

    private fun query(sql: String, vararg args: Any?): List<UserState> {
        val statement = RoomSQLiteQuery.acquire(sql, args.size)
        bindArgs(statement, args)
        db.assertNotSuspendingTransaction()
        val cursor = dbQuery(db, statement, false, null)
        try {
            // The result is sized from the cursor's row count. The cursor and the query object are
            // both closed in finally, including when reading a row throws.
            val result = ArrayList<UserState>(cursor.count)
            while (cursor.moveToNext()) {
                result.add(readRelation(cursor))
            }
            return result
        } finally {
            cursor.close()
            statement.release()
        }
    }

    private fun readRelation(cursor: Cursor): UserState {
        // SQL NULL becomes null. getColumnIndexOrThrow throws when the column is missing from the
        // result.
        fun text(column: String): String? {
            val index = getColumnIndexOrThrow(cursor, column)
            return if (cursor.isNull(index)) null else cursor.getString(index)
        }
        fun number(column: String): Long = cursor.getLong(getColumnIndexOrThrow(cursor, column))

        val user = User()
        // Missing non-null text columns are read as "" rather than null.
        user.userId = text("id") ?: ""
        user.name = text("username") ?: ""
        user.gender = converters.stringToGender(text("gender"))
        user.birthday = text("birthday")
        user.country = text("country")
        user.city = text("city") ?: ""
        user.distance = text("distance") ?: ""
        user.images = converters.stringToImages(text("images"))
        user.isOnline = number("isOnline") != 0L
        user.state = converters.stringToState(text("relation"))
        user.favoriteState = converters.stringToState(text("favorite"))
        user.isSupport = number("support") != 0L
        user.isBooster = number("booster") != 0L

        val relation = UserState()
        relation.localId = number("ownId")
        relation.timestamp = number("timestamp")
        relation.foreignUserId = text("foreignUserId") ?: ""
        relation.state = converters.stringToState(text("state"))
        relation.user = user
        return relation
    }

    companion object {
        /**
         * Returns an empty list because no Room type converters are registered here; this class
         * calls its own Converters instance directly.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
