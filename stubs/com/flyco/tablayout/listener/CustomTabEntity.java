// Stand-in for FlycoTabLayout's tab entry (com.flyco.tablayout): the library is not served here.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
