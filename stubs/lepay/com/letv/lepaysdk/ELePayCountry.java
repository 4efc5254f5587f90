// Stand-in for LePay's country setting (com.letv.lepaysdk, the LePay cashier SDK): not served.
package com.letv.lepaysdk;

public enum ELePayCountry {
    CN
}
