// Stand-in for the Alibaba SDK (com.alibaba.sdk.android): the service registry. It knows one
// service, the qupai video recorder; needs no set-up.
package com.alibaba.sdk.android;

import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.sdk.android.QupaiServiceImpl;

public class AlibabaSDK {

    private static QupaiService qupaiService;

    public static synchronized <T> T getService(Class<T> type) {
        if (type == QupaiService.class) {
            if (qupaiService == null) {
                qupaiService = new QupaiServiceImpl();
            }
            return type.cast(qupaiService);
        }
        return null;
    }
}
