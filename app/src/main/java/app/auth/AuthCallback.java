/*
 * Callbacks through which the auth tasks report forgot-password, login and registration results.
 */
package app.auth;

import com.elvalin.mobilesecurity.vpn.models.LoginResponseDto;

public interface AuthCallback {
    void onForgotPasswordResult(boolean isReturnValid);

    void onLoginResult(LoginResponseDto responseDto);

    void onRegisterResult(LoginResponseDto resultDto);
}
