/*
 * Captures a service and a boolean at construction and, when run, passes that boolean to the
 * service through access$44200.
 */
package com.google.android.gms.cast;

final class zzx implements Runnable {
  private final CastRemoteDisplayLocalService zzch;
  private final boolean zzcn;

  zzx(CastRemoteDisplayLocalService service, boolean enabled) {
       this.zzch = service;
       this.zzcn = enabled;
  }

  @Override
  public final void run() {
       CastRemoteDisplayLocalService.access$44200(zzch, zzcn);
  }
}
