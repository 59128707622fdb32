// Stand-in for FlycoTabLayout's tab click listener (com.flyco.tablayout): the library is not served here.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
