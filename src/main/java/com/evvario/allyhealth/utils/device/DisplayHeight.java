/*
 * Reports the screen height in pixels to ScreenHeightReader callers. It reads the display metrics
 * of the context's resources afresh on every getHeight call.
 */
package com.evvario.allyhealth.utils.device;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.evvario.allyhealth.utils.device.contract.ScreenHeightReader;

public class DisplayHeight implements ScreenHeightReader
{
  private final Context context;

  public DisplayHeight(Context context){
    this.context=context;
  }

  @Override
  public int getHeight() {
    return getScreenSize().y;
  }
/**
 * Builds a new Point on each call and fills the width too, though getHeight uses only y.
 */
Point getScreenSize(){
    Point screenSizePoint=new Point();
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
   screenSizePoint.x = metrics.widthPixels;
   screenSizePoint.y = metrics.heightPixels;
  return screenSizePoint;
}
}
