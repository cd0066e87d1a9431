// Stand-in for the HMS SDK's AppInfoExtra: the extra app information that an AppInfo is created with.
package com.huawei.appmarket.component.buoycircle.info;

public class AppInfoExtra {
}
