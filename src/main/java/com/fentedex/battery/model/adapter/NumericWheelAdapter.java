/*
 * Feeds a wheel picker with consecutive integers from minValue to maxValue inclusive, either as
 * plain text or through a String.format pattern.
 */
package com.fentedex.battery.model.adapter;

import com.fentedex.battery.view.WheelAdapter;

public class NumericWheelAdapter
  implements WheelAdapter
{
  private String format;
  private int maxValue;
  private int minValue;

  public NumericWheelAdapter()
  {
    this(0, 9);
  }

  public NumericWheelAdapter(int minValue, int maxValue)
  {
    this(minValue, maxValue, null);
  }

  public NumericWheelAdapter(int minValue, int maxValue, String format)
  {
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.format = format;
  }

  @Override
  public String getItem(int index)
  {
	    // Index 0 maps to minValue; for example, with 5..10, index 2 gives 7, or 07 with the
	    // format %02d. Out-of-range indexes return null.
	    if ((index >= 0) && (index < getItemsCount()))
	    {
	      index += this.minValue;
	      if (this.format != null)
	        return String.format(this.format, new Object[] { Integer.valueOf(index) });
	      return Integer.toString(index);
	    }
	    return null;
	}

  @Override
  public int getItemsCount()
  {
    // Assumes maxValue >= minValue; the default range 0..9 yields ten items.
    return 1 + (this.maxValue - this.minValue);
  }

  @Override
  public int getMaximumLength()
  {
    // Takes the digit count of the larger magnitude, plus one for a minus sign; for example,
    // -12..5 gives 2 + 1 = 3.
    int i = Integer.toString(Math.max(Math.abs(this.maxValue), Math.abs(this.minValue))).length();
    if (this.minValue < 0)
      i++;
    return i;
  }
}
