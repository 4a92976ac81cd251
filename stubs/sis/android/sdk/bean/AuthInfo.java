/*
 * Stand-in for Huawei Cloud SIS's credentials (the cloud speech recogniser): access key, secret key,
 * region and project id, in that order.
 */
package sis.android.sdk.bean;

public class AuthInfo {
    private final String ak;
    private final String sk;
    private final String region;
    private final String projectId;

    public AuthInfo(String ak, String sk, String region, String projectId) {
        this.ak = ak;
        this.sk = sk;
        this.region = region;
        this.projectId = projectId;
    }

    public String getAk() {
        return ak;
    }

    public String getSk() {
        return sk;
    }

    public String getRegion() {
        return region;
    }

    public String getProjectId() {
        return projectId;
    }
}
