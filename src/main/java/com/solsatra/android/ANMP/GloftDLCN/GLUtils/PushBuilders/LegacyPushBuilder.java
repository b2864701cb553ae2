/*
 * Builds a plain notification for devices below SDK 16, with no expanded style, and it ignores
 * lines, channelId and badgeCount. The small icon uses the compiled id directly, with no lookup by
 * name. The quiet-time, silent and custom-sound handling matches the expanded builder, and the
 * result is produced with getNotification.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils.PushBuilders;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.solsatra.android.ANMP.GloftDLCN.PushNotification.DontDisturbPolicy;
import com.solsatra.android.ANMP.GloftDLCN.PushNotification.SimplifiedAndroidUtils;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;

public class LegacyPushBuilder
  extends PushBuilder
{
  public LegacyPushBuilder(Context context)
  {
    super(context);
  }
  
  @Override
  public Notification build()
  {
    Notification.Builder builder = new Notification.Builder(context);
    builder.setContentTitle(title).setContentText(text).setSmallIcon(R.drawable.pn_status_icon).setWhen(when).setContentIntent(contentIntent).setTicker(title).setAutoCancel(autoCancel);
    // Quiet time or silent skips every default, so the notification makes no sound, vibration or
    // lights.
    if (!DontDisturbPolicy.isDontDisturbeTime(context) && !silent) {
      if ((SimplifiedAndroidUtils.customSoundEnabled) && (SimplifiedAndroidUtils.customSoundName != null)) {
        try
        {
          // A result of 0 means there is no raw resource with that name, and the full defaults are
          // used.
          int soundId = context.getResources().getIdentifier(SimplifiedAndroidUtils.customSoundName, "raw", context.getPackageName());
          if (soundId > 0)
          {
            // Custom sound from the raw resources; keep the default vibration and lights
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + "raw" + "/" + SimplifiedAndroidUtils.customSoundName);
            builder.setSound(soundUri);
            // DEFAULT_SOUND is left out so the custom sound set above is kept.
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
          }
          else
          {
            builder.setDefaults(Notification.DEFAULT_ALL);
          }
        }
        catch (Exception e)
        {
          builder.setDefaults(Notification.DEFAULT_ALL);
        }
      } else {
        builder.setDefaults(Notification.DEFAULT_ALL);
      }
    }
    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), PushTheme.getIcon()));
    if (number > 1) {
      builder.setNumber(number);
    }
    if (deleteIntent != null) {
      builder.setDeleteIntent(deleteIntent);
    }
    if (hasProgress) {
      builder.setProgress(progressMax, progress, indeterminate);
    }
    // getNotification is the name used before API 16 for what later became build().
    return builder.getNotification();
  }
}
