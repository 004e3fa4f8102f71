package com.dortaria.webtoapp.activity;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dortaria.webtoapp.util.NotificationUtils;
import com.dortaria.webtoapp.vo.NotificationVO;

import java.util.Map;

/**
 * Класс для обработки push-уведомлений Firebase Cloud Messaging
 * Принимает и обрабатывает уведомления в различных форматах
 */
public class Firebase extends FirebaseMessagingService {

    /**
     * Log tag for this service.
     */
    private static final String TAG = "Firebase";

    /**
     * Keys read from the data payload. A missing key yields null for that field rather than an
     * error.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String IMAGE = "image";
    private static final String ACTION = "action";
    private static final String PLAY_SOUND = "play_sound";
    private static final String ACTION_DESTINATION = "action_destination";
    private static final String DATA = "data";
    private static final String EMPTY = "";

    /**
     * Точка входа для получения уведомления
     * Вызывается системой при получении push-уведомления
     *
     * @param remoteMessage входящее сообщение
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // A non-empty data map wins. When both data and a notification block arrive, only the data
        // is shown. A message with neither is dropped without a notification.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Уведомления с пейлоадом обрабатываются отдельно от простых
            handleData(remoteMessage.getData());
        } else if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification());
        }
    }

    /**
     * Обработка простого уведомления (без пейлоада)
     *
     * @param notification текст уведомления и URL для обработки
     */
    private void handleNotification(RemoteMessage.Notification notification) {
        String message = notification.getBody();
        String title = notification.getTitle();
        String action = notification.getClickAction();

        NotificationVO notificationVO = new NotificationVO();
        notificationVO.setTitle(title);
        notificationVO.setMessage(message);

        Intent resultIntent = new Intent(action);

        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.displayNotification(notificationVO, resultIntent);
        // Simple notifications always play a sound, never vibrate, and have no play_sound switch.
        notificationUtils.playNotificationSound();
    }

    /**
     * Обработка уведомлений с пейлоадом (расширенные настройки)
     * Поддерживает картинку, звук, вибрацию, действие при клике
     *
     * @param data пары "ключ-значение" с настройками уведомления
     */
    private void handleData(Map<String, String> data) {
        // Every field may be null. The notification is displayed even if title and message are
        // absent.
        String title = data.get(TITLE);
        String message = data.get(MESSAGE);
        String imageUrl = data.get(IMAGE);
        String action = data.get(ACTION);
        String isSound = data.get(PLAY_SOUND);
        String actionDestination = data.get(ACTION_DESTINATION);

        NotificationVO notificationVO = new NotificationVO();
        notificationVO.setTitle(title);
        notificationVO.setMessage(message);
        notificationVO.setIconUrl(imageUrl);
        notificationVO.setAction(action);
        notificationVO.setActionDestination(actionDestination);

        // The same action value is stored on the VO and also becomes the intent action.
        Intent resultIntent = new Intent(action);

        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.displayNotification(notificationVO, resultIntent);

        // Воспроизводим звук и вибрацию, если включено в настройках
        if ("on".equals(isSound)) {
            // Only the exact, case-sensitive string "on" enables sound and vibration. A missing
            // key or any other value leaves the notification silent.
            notificationUtils.playNotificationSound();
            notificationUtils.playNotificationVibro();

        }
        Log.d(TAG, "Звук уведомлений включен: " + isSound);
    }

}
