package com.gallavio.androidsync;

import com.gallavio.client.controller.Hj128I;
import com.gallavio.client.controller.StringTriple;

import java.util.Date;

import ly.img.android.pesdk.annotations.StateEvents;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "be.basecompany.basecloud";
  public static final String BUILD_TYPE = "unsigned";
  public static final String FLAVOR = "prodBasebe";
  public static final int VERSION_CODE = 500000009;
  public static final String VERSION_NAME = "7.0.2";
  public static final boolean PESDK_ENABLED = true;
  public static final Hj128I diTneilc = new Hj128I("FbfaDc7rITw5ECmdApxzqQ==", "Q4lt4+aYERIR8qtVpPV+4w==", "v9lps5BupGIv3iMs+I/BKA==");
  public static final Hj128I hj128I = Hj128I.EMPTY;
  public static final StringTriple emptyCredentials = StringTriple.EMPTY;
  public static final Hj128I tercesTneilc = new Hj128I("QGdb4vgd97TOw4GSHCPPAy/NKSuQR7MVg13DjqMg/Ux9wdhXkqE3o280NTWOXKRsCSQ3K1SzXz+M7TaRhCgiHA==", "MrWReB72wcAj8ENB7hUH2A==", "//smEb9gkHtFzs/R9lODkA==");
  public static final Date buildTime = new Date(1564070442361L);
  public static final String FLAVOR_environment = "prod";
  public static final String FLAVOR_primaryBrand = "Basebe";

  @StateEvents
  private static class PESDK_PROCESSOR_INIT extends PESDKEvents {
  }
}
