/*
 * Action kinds for a result; NONE is the no-action value.
 */
package com.dalrarex.client.android;

enum ResultActionType {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE,
}
