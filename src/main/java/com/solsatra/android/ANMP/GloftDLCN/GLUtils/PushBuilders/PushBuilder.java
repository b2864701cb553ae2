/*
 * Holds the notification content that callers fill in through setters, then hands it to a subclass
 * build() chosen by getBuilder according to the SDK level. Defaults are autoCancel true and null,
 * zero or false for every other field. The fields are package-private, so the builders in this
 * package read them directly, and flags, progress, silent and the other fields without a setter
 * can only be changed from this package.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils.PushBuilders;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public abstract class PushBuilder
{
  String text;
  String title;
  PendingIntent contentIntent;
  PendingIntent deleteIntent;
  Context context;
  int flags;
  long when;
  boolean autoCancel;
  int number;
  String[] lines;
  int progressMax;
  int progress;
  boolean indeterminate;
  boolean hasProgress;
  boolean silent;
  String channelId;
  int badgeCount;
  
  public PushBuilder(Context context)
  {
    this.context = context;
    text = null;
    title = null;
    contentIntent = null;
    deleteIntent = null;
    flags = 0;
    when = 0L;
    // When true, tapping the notification dismisses it.
    autoCancel = true;
    number = 0;
    lines = null;
    progressMax = 0;
    progress = 0;
    indeterminate = false;
    hasProgress = false;
    silent = false;
    channelId = null;
    badgeCount = 0;
  }
  
  public static PushBuilder getBuilder(Context context)
  {
    // Thresholds: 26 and above uses channels, 16 to 25 uses expanded styles, and anything lower
    // uses the legacy builder.
    if (Build.VERSION.SDK_INT >= 26) {
      return new ChannelPushBuilder(context);
    }
    if (Build.VERSION.SDK_INT >= 16) {
      return new ExpandedPushBuilder(context);
    }
    return new LegacyPushBuilder(context);
  }
  
  public abstract Notification build();
  
  /**
   * The builders apply this only when it is above 1, so 0 and 1 leave it unset.
   */
  public void setNumber2(int number)
  {
    this.number = number;
  }
  
  public void setWhen2(long when)
  {
    this.when = when;
  }
  
  public void setContentIntent2(PendingIntent contentIntent)
  {
    this.contentIntent = contentIntent;
  }
  
  public void setText(String text)
  {
    this.text = text;
  }
  
  public void setAutoCancel2(boolean autoCancel)
  {
    this.autoCancel = autoCancel;
  }
  
  /**
   * Read only by the channel and expanded builders; more than one element is needed for an inbox,
   * and they are shown last first.
   */
  public void setLines(String[] lines)
  {
    this.lines = lines;
  }
  
  /**
   * Read only by ChannelPushBuilder, where a number above 1 replaces it.
   */
  public void setBadgeCount(int badgeCount)
  {
    this.badgeCount = badgeCount;
  }
  
  public void setDeleteIntent(PendingIntent deleteIntent)
  {
    this.deleteIntent = deleteIntent;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  /**
   * Read only by ChannelPushBuilder, which passes it both to its constructor and to setChannelId.
   */
  public void setChannelId2(String channelId)
  {
    this.channelId = channelId;
  }
}
