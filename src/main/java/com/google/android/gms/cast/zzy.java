/*
 * Captures a service and its NotificationSettings and, when run, hands the settings to
 * access$45500, so the call happens on whatever thread executes this Runnable.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
  private final CastRemoteDisplayLocalService zzch;
  private final CastRemoteDisplayLocalService.NotificationSettings zzck;

  zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
       this.zzch = service;
       this.zzck = settings;
  }

  @Override
  public final void run() {
       CastRemoteDisplayLocalService.access$45500(zzch, zzck);
  }
}
