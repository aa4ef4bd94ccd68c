/*
 * One power reading for PowerMonitor: StatCollectTask adds mW values into totalPower and sets
 * charging, and slot is fixed at construction from a total of 0.
 */
package com.fentedex.battery.background;

public class PowerSample
{
  final PowerMonitor owner;
  public boolean charging;
  public int slot;
  public double totalPower;

  public PowerSample(PowerMonitor paramPowerMonitor)
  {
    this.owner = paramPowerMonitor;
    this.totalPower = 0.0D;
    this.charging = false;
    this.slot = paramPowerMonitor.getPowerSlot(this.totalPower);
  }
}
