// Stand-in for LePay (com.letv.lepaysdk, the LePay cashier SDK): not served; holds the result
// callback type.
package com.letv.lepaysdk;

public class LePay {

    public interface ILePayCallback {
        void payResult(ELePayState state, String message);
    }
}
