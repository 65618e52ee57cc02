package app.chat.dao;

import app.model.PushNotification;

import java.util.List;

public interface PendingMessageQueue {
  void insert(PushNotification dto);

  List<PushNotification> get();
}
