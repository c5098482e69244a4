/*
 * An abstract WakefulBroadcastReceiver that holds a single static name string; subclasses must
 * still supply onReceive.
 */
package com.google.android.gms.internal;

import android.support.v4.content.WakefulBroadcastReceiver;

public abstract class zzcxs
  extends WakefulBroadcastReceiver
{
  private static String a = "GCoreWakefulBroadcastReceiver";
}
