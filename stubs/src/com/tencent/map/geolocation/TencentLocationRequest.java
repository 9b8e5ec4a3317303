// Stand-in for com.tencent.map.geolocation.TencentLocationRequest (Tencent location SDK): the
// request level the caller asks for (the stand-in fix always carries the administrative area).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    private int requestLevel = REQUEST_LEVEL_ADMIN_AREA;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
