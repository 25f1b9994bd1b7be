/*
 * Builds thumbnail download URLs from the address part of the configured sync URL, adding the item
 * id and a one-letter size code as query parameters.
 */
package com.gallavio.domain.service;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.util.StringUtil;

public class ImageUrlProvider implements IImageUrlProvider {

  private Configuration configuration;

  public ImageUrlProvider(Configuration configuration) {
      this.configuration = configuration;
  }

  @Override
  public String getUrlForSmallThumbnail(String id) {
      return getUrl(id, TYPE.small);
  }

  @Override
  public String getUrlForBigThumbnail(String id) {
      return getUrl(id, TYPE.large);
  }
  
  private String getUrl(String id, TYPE type) {
      // The sync URL is read on every call, so a changed configuration takes effect on the next
      // URL built.
      String address = StringUtil.extractAddressFromUrl(configuration.getSyncUrl());
      
      StringBuilder builder = new StringBuilder();
      builder.append(address);
      
      // A slash is added only when the address lacks one, so the path is joined with exactly one
      // separator.
      if(!address.endsWith("/")) {
          builder.append("/");
      }
      builder.append(String.format("sapi/download/thumbnail?action=get&fdoid=%s&type=%s", id, type.toString()));
      return builder.toString();
  }

  private enum TYPE{
      small("s"),
      large("l");

      private String type;

      TYPE(String type) {
          this.type = type;
      }

      /**
       * getUrl relies on this override to put the short code ("s" or "l") in the URL instead of
       * the constant name.
       */
      public String toString(){
          return type;
      }
  }
}
