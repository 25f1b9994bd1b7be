/*
 * Signup account screen handling the captcha token and image, and prompting for captcha,
 * credentials or an SMS wait.
 */
package com.gallavio.client.ui;

public interface SignupScreen extends AccountScreen {

    void setCaptchaToken(String token);

    void setCaptchaImage(byte[] image);

    void promptCaptcha();

    void promptCredentials();

    void promptSmsWait();

    String getCaptchaToken();

    void addShowPasswordField(boolean enabled);

}
