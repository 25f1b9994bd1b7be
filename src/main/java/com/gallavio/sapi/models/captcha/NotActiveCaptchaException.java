package com.gallavio.sapi.models.captcha;

/**
 * Thrown when the captcha is not active.
 */
public class NotActiveCaptchaException extends Exception {
}
