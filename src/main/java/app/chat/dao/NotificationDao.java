/*
 * Declares how push notifications are stored and read back as a list.
 */
package app.chat.dao;

import app.model.PushNotification;

import java.util.List;

public interface NotificationDao {
  void insert(PushNotification dto);

  List<PushNotification> get();
}
