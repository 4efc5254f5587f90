// Stand-in for LePay's result states (com.letv.lepaysdk, the LePay cashier SDK): the SDK is not
// served and its cashier is a remote payment service.
package com.letv.lepaysdk;

public enum ELePayState {
    OK, CANCEL, FAILT, NONE, NONETWORK, REINIT, SHOWMODE, WAITTING
}
