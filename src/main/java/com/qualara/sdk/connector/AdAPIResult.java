/*
 * Carries the outcome of an ad API call; setEventType also copies the event type's own autoClose
 * flag into autoClose.
 */
package com.qualara.sdk.connector;

import com.qualara.sdk.common.ClickHandler;

public class AdAPIResult {
  public ClickHandler.ClickEventType eventType = ClickHandler.ClickEventType.none;
  public void setEventType(ClickHandler.ClickEventType eventType) {
    this.eventType = eventType;
    this.autoClose = eventType.autoClose();
  }
  public boolean success = true;
  public String label = null;
  public boolean autoClose = false;
  public Object extra = null;
}
