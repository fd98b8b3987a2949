/*
 * Serializable voucher result with a redeem type, a redeem name and a package id. It extends
 * ServiceModel for status handling, but packageId can only be set.
 */
package app.model2;

import java.io.Serializable;

/**
 * Pojo class for Voucher Object
 */
@SuppressWarnings("serial")
public class Voucher extends ServiceModel implements Serializable {
    private String redeemType;
    private String redeemName;
    private String packageId;

    public String getRedeemName() {
        return redeemName;
    }

    public String getRedeemType() {
        return redeemType;
    }

    public void setPackageId(String package_id) {
        this.packageId = package_id;
    }

    public void setRedeemName(String redeemName) {
        this.redeemName = redeemName;
    }

    public void setRedeemType(String redeemType) {
        this.redeemType = redeemType;
    }

    @Override
    public String toString() {
        // Labels the package field package_id and leaves out every inherited ServiceModel field.
        return "Voucher [redeemType=" + redeemType + ", redeemName="
                + redeemName + ", package_id=" + packageId + "]";
    }
}
