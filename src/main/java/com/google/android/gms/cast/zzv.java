package com.google.android.gms.cast;

/**
 * Checks after a delay whether the local service has been started and stops it if not.
 */
final class zzv implements Runnable {
  private final CastRemoteDisplayLocalService zzch;

  zzv(CastRemoteDisplayLocalService service) {
      this.zzch = service;
  }

  @Override
  public final void run() {
      // Logs the started flag, then stops the service only if it is still false after the delay.
      String valueOf = String.valueOf(this.zzch.zzcc);
       CastRemoteDisplayLocalService.access$28700(zzch, new StringBuilder(59).append("onCreate after delay. The local service been started: ").append(valueOf).toString());
      if (!this.zzch.zzcc) {
           CastRemoteDisplayLocalService.access$38000(zzch, "The local service has not been been started, stopping it");
          // Stops the service if it was created but never started.
          zzch.stopSelf();
      }
  }
}
