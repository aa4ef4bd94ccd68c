/*
 * Adds an option code of 0 and a raw, initially null item list to FlaggedBean.
 */
package com.fentedex.battery.bean;

import java.util.List;

public class ItemListBean extends FlaggedBean {
    public int optionCode = 0;
    public List items = null;
}
