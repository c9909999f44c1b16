package app.shared.core.ui.login.view;

import app.shared.core.ui.login.bean.Account;

/**
 * What LoginModel reports to the login screen.
 */
public interface LoginCallback {

    /** Sending the code or checking it failed; the user may try again. */
    void onLoginError(Exception e);

    /** The account state is settled: success when the user info was loaded. */
    void onLoginFinished(boolean success);

    /** The code was right; the account carries the new token. */
    void onLoginSuccess(Account account);

    /** Loading the user info could not reach the server. */
    void onRequestError(Exception e);
}
