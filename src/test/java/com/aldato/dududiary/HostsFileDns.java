package com.aldato.dududiary;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.Domain;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The device's name lookup for the photo upload SDK: it asks the system resolver, which reads the
 * hosts file given to the JVM, instead of sending DNS packets to servers this machine cannot reach.
 * Named for every run in src/test/resources/robolectric.properties.
 */
@Implements(DnsManager.class)
public class HostsFileDns {
    @Implementation
    protected String[] query(Domain domain) throws IOException {
        InetAddress[] all = InetAddress.getAllByName(domain.domain);
        String[] ips = new String[all.length];
        for (int k = 0; k < all.length; k++) ips[k] = all[k].getHostAddress();
        return ips;
    }
}
