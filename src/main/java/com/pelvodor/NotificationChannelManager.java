/*
 * Registers two Android notification channels, a high-importance default one and a
 * default-importance marketing one, and can delete both again. createAllChannels returns early
 * below API 26 or when no NotificationManager is available. Otherwise it runs one helper per
 * channel, and each helper catches its own exceptions. A helper skips creation when a channel with
 * its ID is already registered, so running it again never changes an existing channel's settings.
 * deleteAllChannels removes both channels by the same ID constants.
 */
package com.pelvodor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * 通知渠道管理器
 * 负责创建和管理Android 8.0+的通知渠道
 */
public class NotificationChannelManager {
    /**
     * Log tag shared by every message in this class.
     */
    private static final String TAG = "PelvoDorChannel";
    
    // 通知渠道ID常量
    public static final String DEFAULT_CHANNEL_ID = "aliyun-channle-id";
    /**
     * Channel names and descriptions are the labels users see for these channels in the system
     * notification settings.
     */
    public static final String DEFAULT_CHANNEL_NAME = "默认通知";
    public static final String DEFAULT_CHANNEL_DESCRIPTION = "默认通知通道";
    
    /**
     * Marketing channel ID; deleteAllChannels removes it by this same constant.
     */
    public static final String MARKETING_CHANNEL_ID = "marketing-channle-id";
    public static final String MARKETING_CHANNEL_NAME = "运营活动";
    public static final String MARKETING_CHANNEL_DESCRIPTION = "运营活动通知";
    
    /**
     * 创建所有必要的通知渠道
     */
    public static void createAllChannels(Context context) {
        Log.i(TAG, "开始创建通知通道");
        
        // NotificationChannel exists only from API 26; older versions need no channel, so nothing
        // is registered there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.i(TAG, "Android版本低于8.0，无需创建通知通道");
            return;
        }
        
        NotificationManager notificationManager = 
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // getSystemService can return null, and in that case neither channel is created.
        if (notificationManager == null) {
            Log.e(TAG, "无法获取NotificationManager");
            return;
        }
        
        // The two calls do not depend on each other, and each helper catches its own exceptions,
        // so a failure in the first still lets the second run.
        createDefaultChannel(notificationManager);
        createMarketingChannel(notificationManager);
        
        Log.i(TAG, "通知通道创建完成");
    }
    
    /**
     * 创建默认通知渠道
     */
    private static void createDefaultChannel(NotificationManager notificationManager) {
        // Checked again so the channel APIs are reached only on API 26 and above, whichever method
        // calls this helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // 检查渠道是否已存在
                NotificationChannel existingChannel = notificationManager.getNotificationChannel(DEFAULT_CHANNEL_ID);
                // Once a channel exists, the user controls most of its settings, so an existing
                // channel is left as it is rather than rebuilt.
                if (existingChannel != null) {
                    Log.i(TAG, "订单通知通道已存在，跳过创建");
                    return;
                }
                
                // 创建高重要性通知
                NotificationChannel channel = new NotificationChannel(
                    DEFAULT_CHANNEL_ID,
                    DEFAULT_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                );
                
                // 配置通知特性
                channel.setDescription(DEFAULT_CHANNEL_DESCRIPTION);
                // The red light sets these notifications apart from the marketing channel's blue.
                channel.enableLights(true);
                channel.setLightColor(android.graphics.Color.RED);
                channel.enableVibration(true);
                // The values alternate wait and vibrate times in milliseconds, starting with a
                // wait: wait 100, vibrate 200, wait 300, vibrate 400, and so on, for 2800 ms in
                // total.
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                
                // 设置音频属性
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
                // Plays the system default notification sound, tagged with notification usage so
                // it follows the notification volume.
                channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);
                // Public visibility shows the full content on the lock screen.
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                
                // 注册渠道
                notificationManager.createNotificationChannel(channel);
                Log.i(TAG, "订单通知通道创建成功");
                
            } catch (Exception e) {
                // A failure is only logged, and createAllChannels still logs completion.
                Log.e(TAG, "创建订单通知通道失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 创建营销通知渠道
     */
    private static void createMarketingChannel(NotificationManager notificationManager) {
        // Same API 26 guard as the default-channel helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // 检查渠道是否已存在
                NotificationChannel existingChannel = notificationManager.getNotificationChannel(MARKETING_CHANNEL_ID);
                // An existing marketing channel keeps whatever settings it has now.
                if (existingChannel != null) {
                    Log.i(TAG, "运营通知通道已存在，跳过创建");
                    return;
                }
                
                // 创建默认重要性通知
                NotificationChannel channel = new NotificationChannel(
                    MARKETING_CHANNEL_ID,
                    MARKETING_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
                );
                
                // 配置通知特性
                channel.setDescription(MARKETING_CHANNEL_DESCRIPTION);
                channel.enableLights(true);
                // The blue light sets these notifications apart from the default channel's red.
                channel.setLightColor(android.graphics.Color.BLUE);
                channel.enableVibration(true);
                // Waits 100 ms, then vibrates once for 200 ms.
                channel.setVibrationPattern(new long[]{100, 200});
                
                // 设置音频属性
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
                channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                
                // 注册渠道
                notificationManager.createNotificationChannel(channel);
                Log.i(TAG, "运营通知通道创建成功");
                
            } catch (Exception e) {
                // Only logged, like the default-channel failure.
                Log.e(TAG, "创建运营通知通道失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 删除所有通知渠道
     */
    public static void deleteAllChannels(Context context) {
        // Below API 26, or when no manager is available, this does nothing and logs nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = 
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // If a channel is recreated later with the same ID, the system restores its
                // earlier settings rather than applying those in the create helpers.
                notificationManager.deleteNotificationChannel(DEFAULT_CHANNEL_ID);
                notificationManager.deleteNotificationChannel(MARKETING_CHANNEL_ID);
                Log.i(TAG, "已删除所有通知通道");
            }
        }
    }
}
