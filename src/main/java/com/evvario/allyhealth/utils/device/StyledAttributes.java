package com.evvario.allyhealth.utils.device;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evvario.allyhealth.utils.device.contract.AttributeReader;

/**
 * Reads resource ids, and the integers they hold, from a TypedArray obtained once in the
 * constructor; recycle must come after the last read.
 */
public class StyledAttributes implements AttributeReader{
  private final TypedArray attributes;

    public StyledAttributes(Context context,AttributeSet attributeSet,int[] attributesFromLayout){
        this.attributes = context.obtainStyledAttributes(attributeSet,attributesFromLayout);
    }
  @Override
  public void recycle() {
    attributes.recycle();
  }

  @Override
  public int getResourceId(int index) {
    // Missing or non-resource attributes yield 0.
    return attributes.getResourceId(index,0);
  }

  @Override
  public int getInteger(int index) {
    return attributes.getInteger(index,0);
  }

}
