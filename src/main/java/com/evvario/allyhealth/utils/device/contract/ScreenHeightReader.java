package com.evvario.allyhealth.utils.device.contract;

/**
 * interface to read screen height
 */
public interface ScreenHeightReader
{
  /**
   * DisplayHeight returns raw pixels, not density-independent units.
   */
  int getHeight();
}
