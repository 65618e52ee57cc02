package app.chat.dao;

import app.model.PushNotification;

import java.util.List;

public interface PendingMessageQueue {
  void enqueue(PushNotification dto);

  List<PushNotification> get();
}
