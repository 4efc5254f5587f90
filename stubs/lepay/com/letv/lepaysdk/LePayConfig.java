// Stand-in for LePay's cashier settings (com.letv.lepaysdk, the LePay cashier SDK): not served.
package com.letv.lepaysdk;

public class LePayConfig {
    public boolean hasShowTimer;
    public boolean hasHalfPay;
    public ELePayCountry eLePayCountry;
    public String lepaymentCenterTitle;
}
