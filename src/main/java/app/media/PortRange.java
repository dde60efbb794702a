/*
 * Holds a minimum and maximum port; omitted bounds default to a maximum of 65535 and a minimum of
 * 49152.
 */
package app.media;

public class PortRange {
  private int minPort;
  private int maxPort;

  public int getMax() {
    return maxPort;
  }

  public int getMin() {
    return minPort;
  }

  public PortRange(int minPort, int maxPort){
    this.minPort = minPort;
    this.maxPort = maxPort;
  }

  public PortRange(int minPort){
    this(minPort, 65535);
  }

  public PortRange(){
    this(49152);
  }
}
