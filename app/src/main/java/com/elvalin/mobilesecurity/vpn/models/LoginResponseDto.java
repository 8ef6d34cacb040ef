/*
 * Gson-mapped login reply made only of boolean flags, each false when its JSON key is missing; the
 * accessors take the key names instead of get or is prefixes.
 */
package com.elvalin.mobilesecurity.vpn.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponseDto {

    @SerializedName("IsReturnValid")
    private boolean _isReturnValid;

    @SerializedName("ExistAccount")
    private boolean _isExistAccount;

    @SerializedName("IsValuesNotCorrect")
    private boolean _isValuesNotCorrect;

    @SerializedName("NeedApproveAccount")
    private boolean _needApproveAccount;

    /**
     * Setter and getter share the name NeedApproveAccount and differ only in the boolean
     * parameter.
     */
    public void NeedApproveAccount(boolean needApproveAccount) {
        _needApproveAccount = needApproveAccount;
    }

    public boolean NeedApproveAccount() {
        return _needApproveAccount;
    }

    /**
     * Backed by the ExistAccount JSON key, not IsExistAccount.
     */
    public boolean IsExistAccount() {
        return _isExistAccount;
    }

    public void setIsExistAccount(boolean isExistAccount) {
        _isExistAccount = isExistAccount;
    }

    public boolean IsReturnValid() {
        return _isReturnValid;
    }

    public void setIsReturnValid(boolean isReturnValid) {
        _isReturnValid = isReturnValid;
    }

    public boolean IsValuesNotCorrect() {
        return _isValuesNotCorrect;
    }

    public void setIsValuesNotCorrect(boolean isValuesNotCorrect) {
        _isValuesNotCorrect = isValuesNotCorrect;
    }
}
