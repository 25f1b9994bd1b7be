package com.gallavio.client.ui;

/**
 * Displays a screens whose aim is asking the user to enter a valid e-mail
 */
public interface EmailRequestScreen extends Screen{

    /**
     * @return the email entered by the user.
     */
    public String getEmail();


    /**
     * Sets the email
     */
    public void setEmail(String email);

    /**
     * What to do when the next button is clicked.
     */
    public void goToNextScreen();


}
