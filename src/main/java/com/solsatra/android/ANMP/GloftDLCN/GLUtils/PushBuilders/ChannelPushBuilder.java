/*
 * Builds a platform Notification from the fields PushBuilder collects, posts it to the channel in
 * channelId and sets the badge number from badgeCount. The small icon is looked up by name when
 * the compiled id resolves outside the app package. The expanded style is chosen in order: a
 * downloaded big picture, then an inbox of several lines, else big text. Sound, vibration and
 * lights use the full defaults unless silent, and the large icon comes from PushTheme.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils.PushBuilders;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.solsatra.android.ANMP.GloftDLCN.PushNotification.RemoteImageManager;
import com.solsatra.android.ANMP.GloftDLCN.PushNotification.SimplifiedAndroidUtils;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;

public class ChannelPushBuilder
  extends PushBuilder
{
  public ChannelPushBuilder(Context context)
  {
    super(context);
  }
  
  @Override
  public Notification build()
  {
    // The (Context, String) constructor exists from API 26, and getBuilder picks this class only
    // at SDK 26 or higher.
    Notification.Builder builder = new Notification.Builder(context, channelId);
    String iconName = context.getResources().getResourceName(R.drawable.pn_status_icon);
    int iconId;
    // Resolve the icon by name when the compiled id does not belong to this package
    if ((iconName == null) || (!iconName.startsWith(context.getPackageName()))) {
      iconId = context.getResources().getIdentifier("pn_status_icon", "drawable", context.getPackageName());
    } else {
      iconId = R.drawable.pn_status_icon;
    }
    // badgeCount is set as the number here, but it is replaced below when number is above 1.
    builder.setContentTitle(title).setContentText(text).setSmallIcon(iconId).setWhen(when).setContentIntent(contentIntent).setTicker(title).setAutoCancel(autoCancel).setChannelId(channelId).setNumber(badgeCount);
    Notification.Style style = new Notification.BigTextStyle().bigText(text);
    // All three must hold: the flag, a source, and an asset that is already decoded; otherwise
    // control falls to the inbox or text style.
    if ((SimplifiedAndroidUtils.bigPictureEnabled) && (SimplifiedAndroidUtils.bigPictureSource != null) && (RemoteImageManager.GetAsset() != null))
    {
      Notification.BigPictureStyle pictureStyle = new Notification.BigPictureStyle();
      pictureStyle.setBigContentTitle(title);
      pictureStyle.setSummaryText(text);
      pictureStyle.bigPicture(RemoteImageManager.GetAsset());
      style = pictureStyle;
    }
    else if ((lines != null) && (lines.length > 1))
    {
      Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
      inboxStyle.setBigContentTitle(title);
      // Lines are added from last to first, so {"a","b","c"} is shown as c, b, a.
      for (int index = lines.length - 1; index >= 0; index--) {
        inboxStyle.addLine(lines[index]);
      }
      style = inboxStyle;
    }
    builder.setStyle(style);
    if (!silent) {
      builder.setDefaults(Notification.DEFAULT_ALL);
    }
    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), PushTheme.getIcon()));
    // Values of 0 and 1 leave the badgeCount number from above in place.
    if (number > 1) {
      builder.setNumber(number);
    }
    if (deleteIntent != null) {
      builder.setDeleteIntent(deleteIntent);
    }
    if (hasProgress) {
      builder.setProgress(progressMax, progress, indeterminate);
    }
    return builder.build();
  }
}
