package com.evvario.allyhealth.utils.device.contract;

/**
 * Callers read ids, and the integers they name, by attribute index, then call recycle once when
 * finished.
 */
public interface AttributeReader
{
  void recycle();
  int getResourceId(int index);
  int getInteger(int index);
}
