package com.evvario.allyhealth.utils.device.contract;

/**
 * Callers read ids by attribute index, then call recycle once when finished.
 */
public interface AttributeReader
{
  void recycle();
  int getResourceId(int index);
}
