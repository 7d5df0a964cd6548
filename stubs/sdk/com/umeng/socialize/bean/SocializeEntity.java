// Stand-in for the umeng share SDK (com.umeng.socialize): the entity a finished share reports.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
