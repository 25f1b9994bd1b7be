/*
 * Handles completion of the task that stops the remote display. It logs the outcome through the
 * service, and on failure reports a Status with code 2202 to the registered callbacks if any are
 * set. In both cases it then passes null to access$56100.
 */
package com.google.android.gms.cast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Called when the request to stop the remote display is complete.
 */
final class zzaa implements OnCompleteListener<Void> {
  private final CastRemoteDisplayLocalService zzch;

  zzaa(CastRemoteDisplayLocalService service) {
      this.zzch = service;
  }

  @Override
  public final void onComplete(@NonNull Task<Void> task) {
      if (!task.isSuccessful()) {
           CastRemoteDisplayLocalService.access$28700(zzch, "Unable to stop the remote display, result unsuccessful");
          if (zzch.zzbr.get() != null) {
              zzch.zzbr.get().onRemoteDisplaySessionError(new Status(2202));
          }
      } else {
           CastRemoteDisplayLocalService.access$28700(zzch, "remote display stopped");
      }
      // Runs on both the success path and the failure path.
      CastRemoteDisplayLocalService.access$56100(zzch, null);
  }
}
