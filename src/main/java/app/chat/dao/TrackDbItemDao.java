/*
 * Declares event-log storage operations: single and bulk insert, read all, clear and count.
 */
package app.chat.dao;

import app.model.EventLog;

import java.util.List;

public interface TrackDbItemDao {
    void insertAll(List<EventLog> trackDbItemList);

    List<EventLog> getAll();

    void insert(EventLog trackDbItem);

    void clear();

    int count();
}
