/*
 * Drives an OAuth2 authorization-code login inside a web view. It builds the authorization URL
 * with a random state and an optional nonce, then watches the redirect URL the web view reports
 * and checks the returned state. When a code arrives, it exchanges the code for tokens with a form
 * POST on a background thread. Tokens from a valid response are saved to the Configuration and an
 * AuthenticationController login follows, while errors, refusals and logouts send the user back to
 * a fresh authorization page or to the intro screen. The static state set by
 * getAuthorizationCodeRequestUrl must exist before parseParameters runs, and the authOngoing flag
 * blocks a second code while an exchange is in flight.
 */
package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.OAuth2WebViewScreen;
import com.gallavio.domain.oauth.AuthorizationCodeRequestUrlProvider;
import com.gallavio.http.ConnectionManager;
import com.gallavio.http.HttpConnectionAdapter;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.sapi.SapiStore;
import com.gallavio.security.Base64;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

/**
 * Controller class for the Oauth2 screen
 */
public class OAuth2ScreenController implements AuthorizationCodeRequestUrlProvider {
    
    private static final String TAG_LOG = "OAuth2ScreenController";
    
    /**
     * Query-parameter prefixes that parseParameters matches with contains; the value is whatever
     * follows the prefix inside one &-separated piece.
     */
    private static final String OAUTH2_PARAM_CODE  = "code=";
    private static final String OAUTH2_PARAM_ERROR = "error=";
    private static final String OAUTH2_PARAM_STATE = "state=";
    
    // Error values set when the user has deny access to OAuth2 authentication
    private static final String OAUTH2_TERMS_AND_CONDITIONS_REFUSED = "ts_cs_disagreed";
    
    // This regular expression defines which users should be routed to the 
    // Terms and Condition landing page and wait for authentication to be completed
    private static final String OAUTH2_TERMS_AND_CONDITIONS_LANDING_PAGE_REGEXP = ".*?oauth2/OAuth/TermsAndConditions";
    
    // The logout task is used as an configurable object
    private OAuth2LogoutTask logoutTask;
    /**
     * Generates the nonce sent in the authorization URL and later checks the id_token against it.
     * A null validator, set through withNonceValidator, turns nonce handling off in both places.
     */
    private OAuth2NonceValidator nonceValidator;
    
    // The task listener is used to set the conditions that will happen after the logout
    private TaskListener taskListener;
    
    protected Controller controller;
 
    protected Configuration configuration;
    protected Customization customization;
    protected DisplayManager displayManager;
    protected Localization localization;
    /**
     * Web view that loads the authorization URL; this controller drives its progress and try-again
     * dialogs, and it is passed in two argument positions when the AuthenticationController is
     * created.
     */
    protected OAuth2WebViewScreen oauth2WebViewScreen;
    protected ConnectionManager connectionManager;
    /**
     * Created only after a successful token exchange, then asked to log in.
     */
    protected AuthenticationController authController;
    /**
     * Source of the URL loaded by startOAuth2Authentication; the constructor points it at this
     * object, so getAuthorizationCodeRequestUrl below is the one used.
     */
    private AuthorizationCodeRequestUrlProvider authorizationCodeRequestUrlProvider;
    
    /**
     * Random state of the most recently built authorization URL, compared with the state returned
     * on the redirect; being static, it is shared by every instance, and the latest URL built by
     * any instance wins.
     */
    private static String state; 

    //Flag to handle the double call of process parameters.
    //Must be reset it after using it
    private boolean authOngoing = false;
    
    /**
     * Pulls configuration, customization, display and localization objects from the given
     * controller. It also sets defaults that the setters can replace: the shared
     * ConnectionManager, a logout task built on Controller.getInstance(), and a listener that
     * restarts login whether the logout completes or fails.
     */
    public OAuth2ScreenController(OAuth2WebViewScreen oauth2WebViewScreen, Controller controller) {
        this.oauth2WebViewScreen = oauth2WebViewScreen;
        this.controller = controller;
        this.configuration = controller.getConfiguration();
        this.customization = controller.getCustomization();
        this.displayManager = controller.getDisplayManager();
        this.localization = controller.getLocalization();
        this.nonceValidator = new OAuth2NonceValidator(customization);
        this.authorizationCodeRequestUrlProvider = this;
        
        setConnectionManager(ConnectionManager.getInstance());
        
        // Use the default logout task by default
        setLogoutTask(new OAuth2LogoutTask(Controller.getInstance()));
        
        // Use an anonymous task listener by default. This start the login process after logout
        setTaskListener(new TaskListener() {
            public void onTaskStarted() {
            }
            
            public void onTaskCompleted(Result result) {
                invalidateAndStartLogin();
            }
            
            public void onTaskFailed() {
                invalidateAndStartLogin();
            }
        });
    }
    
    /**
     * Replaces the validator made in the constructor and returns this so the call can be chained
     * after construction; passing null disables both nonce generation and id_token checks.
     */
    public OAuth2ScreenController withNonceValidator(OAuth2NonceValidator validator) {
        this.nonceValidator = validator;
        return this;
    }
    
    /**
     * Logout task that initScreen runs when both tokens are already saved.
     */
    public void setLogoutTask(OAuth2LogoutTask logoutTask) {
        this.logoutTask = logoutTask;
    }
    
    /**
     * Listener that initScreen hands to the logout task, so a replacement must be set before
     * initScreen is called to take effect.
     */
    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }
    
    /**
     * Connection manager used for both the token exchange and token revocation.
     */
    public void setConnectionManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }
    
    /**
     * Clears the stored tokens and the force-logout warning flag, then loads a fresh authorization
     * URL; the default logout listener calls this on both outcomes.
     */
    public void invalidateAndStartLogin() {
        // Reset tokens
        invalidateTokens();
        configuration.setForceLogoutWarning(false);
        startOAuth2Authentication();
    }
    
    /**
     * Does nothing until the intro has been shown. With both tokens saved, it starts the logout
     * task, whose listener later restarts login, and on a separate thread clears SAPI cookies and
     * resets the SapiStore; otherwise it goes straight to the authorization page.
     */
    public void initScreen(boolean introDidShow) {
        if (!introDidShow) {
            return;
        }
        if (isAccessTokenSaved()) {
            logoutTask.initComponents(taskListener);
            logoutTask.start();
            
            new Thread() {
                public void run() {
                    // This assures that the cookies will not be sent to the
                    // server. We do that to ensure that the correct connection
                    // with the new credentials will be used
                    PlatformFactory.createHttpConnectionAdapterForSapi().resetCookies();
                    SapiStore.getInstance().reset();
                }
            }.start();
        } else {
            startOAuth2Authentication();
        }
    }
    
    public void startOAuth2Authentication() {
        // Clearing authOngoing here lets a new redirect be processed after a failed exchange,
        // because the failure paths call this method again.
        authOngoing = false;
        configuration.setForceLogoutWarning(false);
        
        String urlToLoad = authorizationCodeRequestUrlProvider.getAuthorizationCodeRequestUrl();
      
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "url to load: " + urlToLoad);
        }
        
        // A null or empty URL cannot be loaded, so the user is sent back to the intro instead.
        if (StringUtil.isNotNullNorEmpty(urlToLoad)) {
            oauth2WebViewScreen.startOAuth2WebView(urlToLoad, customization.isSslCertificateSkipped());
        } else {
            destroyWebViewAndRestartFromIntro();
        }
    }
    
    // Returns the url for the first OAuth2 step
    public String getAuthorizationCodeRequestUrl(){      
       
        // Parameters are appended in a fixed order: response_type, client_id, redirect_uri,
        // access_type, scope, state, then the optional nonce, tablet ui flag and extra parameters.
        boolean isTablet = configuration.getDeviceInfo().isTablet();

        // A new state in 0..99999 is drawn on every call and stored in the static field, so only
        // the URL built last passes parseParameters; for example, with state 4821 the redirect
        // must carry state=4821.
        state = String.valueOf(new SecureRandom().nextInt(100000));
        
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(customization.getOAuth2AuthTokenUri());             
        stringBuffer.append("?response_type=code");
     
            
        stringBuffer.append("&client_id=").append(customization.getOAuth2ClientId());        
            
        stringBuffer.append("&redirect_uri=").append(customization.getOAuth2RedirectUri());
            
        stringBuffer.append("&access_type=offline"); 
            
        stringBuffer.append("&scope=").append(customization.getOAuth2Scope());
                   
        stringBuffer.append("&state=").append(state);

        // A nonce is generated only when a validator exists and customization enables it, the same
        // condition under which requestFailedOrIsInvalid validates the id_token.
        if (nonceValidator != null && customization.getOAuth2NonceValidationEnabled()) {
            String nonce = nonceValidator.generateNewNonce();
            stringBuffer.append("&nonce=");
            stringBuffer.append(nonce);
        }

        if(isTablet){
            stringBuffer.append("&ui=reduced");
        }
                
        // Extra parameters are appended as stored, with a & added when missing, so both "foo=1"
        // and "&foo=1" end the URL with "&foo=1".
        String extraParameters = customization.getOAuth2ExtraParameters();
        if (extraParameters != null) {
            if (!extraParameters.startsWith("&")) stringBuffer.append('&');
            stringBuffer.append(customization.getOAuth2ExtraParameters());
        }
        
        return stringBuffer.toString();
    }

    /**
     * Returns true only when the URL is recognised as the redirect and parseParameters acted on
     * it. When a redirect URI is configured, the URL must start with it; with none configured, any
     * URL goes on to query parsing. A malformed URL yields false.
     */
    public boolean parseUrl(String expectedUrl) {
        if (StringUtil.isNullOrEmpty(expectedUrl)) {
            return false;
        }
        String oauth2RedirectUri = customization.getOAuth2RedirectUri();

        if (StringUtil.isNotNullNorEmpty(oauth2RedirectUri)) {
            if (!expectedUrl.startsWith(oauth2RedirectUri)) {
                return false;
            }
        }
        
        // If I'm here the returned url is the one where code is specified or
        // the one where an error string is codified so the right url have been
        // recognized
        try {
            URL input = new URL(expectedUrl);
            // getQuery gives the raw text after ?, or null when there is none, which
            // parseParameters logs and answers with false.
            return parseParameters(input.getQuery());
        } catch (MalformedURLException e) {
        }
        
        return false;
    }
    
    /**
     * Splits the query on & and first requires a state piece equal to the stored state. After
     * that, the first piece containing error= takes the refusal path and the first containing
     * code= starts the token exchange, and only these two cases return true. The method returns
     * false while an exchange is ongoing, when the state is missing, empty or different, or when
     * neither key appears.
     */
    public boolean parseParameters(String parameter) {        
    	if (authOngoing) 
    		return false;
    	
        String[] subStrings = null;
        boolean isStateValid = false;
        
        if (parameter != null) {
        	// If log is at least debug level this prints the url to the log file
        	if(Log.isLoggable(Log.DEBUG)) {
        		Log.debug(TAG_LOG, "The string to parse is: " + parameter);
        	}

        	subStrings = StringUtil.split(parameter, "&");

        	for (int i = 0; i < subStrings.length; i++) {
        		if (subStrings[i].contains(OAUTH2_PARAM_STATE)) {
        			// The value starts after the last state= in the piece; for "state=4821",
        			// stateIndex is 6 and the value is 4821.
        			int stateIndex = subStrings[i].lastIndexOf(OAUTH2_PARAM_STATE) + 
        			OAUTH2_PARAM_STATE.length();
        			int stateValueLength = subStrings[i].length();
        			int stateLength = stateValueLength - stateIndex;
        			
        			if(Log.isLoggable(Log.DEBUG)) {
        				Log.debug(TAG_LOG, "The lenght of status is: " + stateLength);
        			}
        			
        			if(stateLength == 0){
        				if(Log.isLoggable(Log.DEBUG)) {
        					Log.debug(TAG_LOG, "State param is empty and didn't match, exit from authentication");
        				}
        				// State doesn't match, exit from method
        				return false;
        			}
        			
        			String stateString = subStrings[i].substring(stateIndex, stateValueLength);
        			
        			if(Log.isLoggable(Log.DEBUG)) {
        				Log.debug(TAG_LOG, "State param returned is: " + stateString);
        			}
        			
        			if(stateString.equals(state)){
        				isStateValid = true;
        				if(Log.isLoggable(Log.DEBUG)) {
            				Log.debug(TAG_LOG, "State param match, go on with authentication");
            			}
        			} else {
        				if(Log.isLoggable(Log.DEBUG)) {
            				Log.debug(TAG_LOG, "State param didn't match, exit from authentication");
            			}
        				// A mismatch stops the scan; isStateValid keeps whatever an earlier piece
        				// set.
        				break;
        			}
        		}
        	}
        	
        	if(!isStateValid){
        		if(Log.isLoggable(Log.DEBUG)) {
    				Log.debug(TAG_LOG, "State param is not valid, exit from authentication");
    			}
        		return false; 
        	}
        	
        	for (int i = 0; i < subStrings.length; i++) {
        		if (subStrings[i].contains(OAUTH2_PARAM_ERROR)) {
        			// The error value is taken from offset error=.length() of the piece, so
        			// "error=access_denied" gives access_denied.
        			int errorIndex = OAUTH2_PARAM_ERROR.length();
        			String error = subStrings[i].substring(errorIndex);

        			if(Log.isLoggable(Log.DEBUG)) {
        				Log.debug(TAG_LOG, "error onOAuthCallback: " + error);
        			}
        			userRefused(error);
        			return true;
        		} else if (subStrings[i].contains(OAUTH2_PARAM_CODE)) {
        			// The code follows the last code= in the piece, so "code=abc" gives abc; it is
        			// passed on as it appears in the raw query, without decoding.
        			int index = subStrings[i].lastIndexOf(OAUTH2_PARAM_CODE) + OAUTH2_PARAM_CODE.length();
        			String undecodedCode = subStrings[i].substring(index);
        			
        			if(Log.isLoggable(Log.DEBUG)) {
        				Log.debug(TAG_LOG, "auth onOAuthCallback: " + undecodedCode);
        			}
        			
        			userAuthenticated(undecodedCode);
        			return true;
        		}
        	}
        } else {
            Log.debug(TAG_LOG, "Empty string");
        }
        
        return false;
    }
    
    /**
     * Sets authOngoing before starting the exchange thread, so a second redirect reported
     * meanwhile is ignored by parseParameters. The flag is cleared on success in
     * requestTokenAndHandleReturnedValue, or by startOAuth2Authentication on failure.
     */
    public void userAuthenticated(final String undecodedCode) {
    	
    	authOngoing = true;
    	
    	Log.trace(TAG_LOG, "userAuthenticated");
    	
    	new Thread() {
    		public void run() {
    			requestTokenAndHandleReturnedValue(undecodedCode);
    		}
    	}.start();
    }
    
    /**
     * Runs on the background thread. A null response (IO or JSON failure) and a response carrying
     * an error or a bad nonce both show the network error message and restart authorization.
     * Otherwise the forced-logout flag is cleared, the tokens are saved and a new
     * AuthenticationController logs in.
     */
    protected void requestTokenAndHandleReturnedValue(String undecodedCode) {
    	JSONObject jSONObj = requestAccessToken(undecodedCode);
    	if (jSONObj == null) {
    		displayManager.showMessage(oauth2WebViewScreen, localization.getLanguage("status_network_error"));
    		startOAuth2Authentication();
    	} else if (requestFailedOrIsInvalid(jSONObj)) {
    		displayManager.showMessage(oauth2WebViewScreen, localization.getLanguage("status_network_error"));
    		startOAuth2Authentication();
    	} else {                
    		// Reset the flag for the forced logout
    		configuration.setOauth2ForcedToLogout(false);
    		saveAccessToken(jSONObj);
    		authController = createAuthenticationController();
    		authController.login();
    		
    		// Reset the flag to avoid further authentication process redirections
    		authOngoing = false;
    	}
    }
    
    /**
     * The terms-and-conditions refusal goes back to the intro, which tears down the web view; any
     * other error value is shown in a try-again dialog.
     */
    public void userRefused(String error) {
    	if (Log.isLoggable(Log.TRACE)) {
    		Log.trace(TAG_LOG, "userRefused");
    	}
    	
    	if (error.equals(OAUTH2_TERMS_AND_CONDITIONS_REFUSED)) {
    		if (Log.isLoggable(Log.DEBUG)) {
    			Log.debug(TAG_LOG, "User deny the terms and conditions agreement");
    		}
    		destroyWebViewAndRestartFromIntro();
    	} else {
    		oauth2WebViewScreen.tryAgainDialog(error);
    	}
    }
    
    /**
     * This method verifies that we are still into the terms and conditions landing
     * page.
     * 
     * @param url the url to check
     * @return true if the url matches the terms and conditions landing page
     */
    public boolean userIsIntoTermsAndConditionLandingPage(String url) {
    	// String.matches requires the whole URL to match, so the leading .*? accepts any prefix,
    	// but the URL must end exactly with oauth2/OAuth/TermsAndConditions; a trailing query
    	// string fails the match.
    	return url.matches(OAUTH2_TERMS_AND_CONDITIONS_LANDING_PAGE_REGEXP);
    }
    // --------------------- SAPI Request calls and params prefilling  ------------
    
    protected AuthenticationController createAuthenticationController() {
    	// Protected so subclasses can supply their own controller; the web view screen is passed
    	// in two argument positions along with the platform dialog manager.
    	return PlatformFactory.createAuthenticationController(oauth2WebViewScreen, controller,
    			oauth2WebViewScreen, PlatformFactory.getDialogManager());
    }

    /**
     * Shows the progress dialog, POSTs the code to the access token URI, reads the whole body and
     * parses it as JSON. Returns null on an IOException or an unparseable body; the dialog is
     * hidden before parsing and also in the IOException handler.
     */
    protected JSONObject requestAccessToken(String undecodedCode) {
        Log.trace(TAG_LOG, "requestAccessToken");
        
        oauth2WebViewScreen.showProgressDialog();
        try {            
            String accessTokenUri = customization.getOAuth2AccessTokenUri();

			HttpConnectionAdapter conn = connectionManager.openHttpConnection(accessTokenUri);
			
			prepareAndExecuteConnection(undecodedCode, conn);
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream(4096);

                        // The response code is only logged; the body is read whatever the status.
                        int responseCode = conn.getResponseCode();
                        if(Log.isLoggable(Log.DEBUG)) {
                        	Log.debug(TAG_LOG, "Response code is: " + responseCode);
                        }
            
            InputStream in = conn.openInputStream();
            long len = conn.getResponseLength();

            // If the content length is known, we read exactly as much as instructed
            if (len > 0) {
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "response length is known " + len);
                }
                byte[] buf = new byte[1024];
                int bLen;
                do {
                    bLen = in.read(buf);
                    // len counts down by each chunk read, so if every read fills the buffer, a
                    // declared length of 2500 is read as 1024, 1024 and 452 bytes before len
                    // reaches 0.
                    len -= bLen;
                    if (bLen != -1) {
                        byteOut.write(buf, 0, bLen);
                    }
                } while ((bLen != -1) && (len > 0));
                if (len > 0) {
                    // If the stream ended when we where expecting it to continue
                    // something went wrong
                    Log.error(TAG_LOG, "Content length mismatch");
                }
            // If the length is unknown (probably a chunked encoding)
            // we read until the end of the stream is reached
            } else if (len < 0) {
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "response length is unknown (probably chunked encoding)");
                }
                // If the stream ends with an exception, the bytes read so far are kept and parsing
                // still goes ahead.
                try {
                    byte[] buf = new byte[1024];
                    int bLen;
                    do {
                        bLen = in.read(buf);
                        if (bLen != -1) {
                            byteOut.write(buf, 0, bLen);
                        }
                    } while (bLen != -1);
                } catch (IOException e ) {
                    // At the end of the stream an exception is raised.
                    Log.error(TAG_LOG, "The end of the stream was reached with an exception ", e);
                }
            }

            // Close the progress dialog since data have already been read when getResponse 
            // was called
            oauth2WebViewScreen.hideProgressDialog();
            
            // Returned data are encoded in UTF-8 so we need to decode them
            String data = null;
            // With a declared length of 0, neither branch reads anything, so an empty body is
            // decoded and parsed.
            try {
                data = new String(byteOut.toByteArray(), "UTF-8");
            } catch (Exception e) {
                // In case UTF-8 is not supported we fall back to the default method
                Log.error(TAG_LOG, "Cannot convert SAPI response into UTF-8 encoding");
                data = new String(byteOut.toByteArray());
            }
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Response length is: " + data.length());
            }
            
            JSONObject jSONObject = null;
            try {
            	jSONObject = new JSONObject(data);
			} catch (JSONException e) {
				Log.error(TAG_LOG, "Cannot read access token from response: " + data);
				return null;
				
			}

            return jSONObject;

        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to request access token", e);
            // Hides the progress dialog here because an exception can skip the normal hide call
            // above.
            oauth2WebViewScreen.hideProgressDialog();
            return null;
        }
    }
    
    
    
    /**
	 * Prepare and execute a post request
	 */
	protected final void prepareAndExecuteConnection(String undecodedCode, HttpConnectionAdapter conn)
			throws IOException {

        //Get the configured values from the configuration    
        boolean isAuthInBody = isAuthInBody();
        // The body carries grant_type, code and redirect_uri, plus client_id and client_secret
        // when credentials go in the body. Otherwise the credentials go in an HTTP Basic
        // Authorization header made from the Base64 of clientId:clientSecret.
        String parameters = composeParameters(undecodedCode, isAuthInBody);
        // Content-Length is taken from the UTF-8 byte count rather than the character count, so it
        // stays right for multibyte characters.
        byte[] postData = parameters.getBytes("UTF-8");
        ByteArrayInputStream bis = new ByteArrayInputStream(postData);
        
        String clientId = customization.getOAuth2ClientId();
        String clientSecret = customization.getOAuth2ClientSecret();
        
        StringBuilder authHeader = new StringBuilder();
        
        String authStringEnc = null;
    
        if(!isAuthInBody){
        	String authString = clientId + ":" + clientSecret;       
        	authStringEnc = new String(Base64.encode(authString.getBytes()));
        	authHeader.append("Basic ").append(authStringEnc);
        }
        
        conn.setRequestMethod("POST");        
        conn.setRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");        
        conn.setRequestHeader("Content-Length", String.valueOf(postData.length));
        
        if(!isAuthInBody){
        	conn.setRequestHeader("Authorization", authHeader.toString());
        }
        
        // Sends the whole body from the stream; the caller reads the response.
        conn.execute(bis,  postData.length);
        
        // Only a masked marker is written to the log, not the encoded credentials.
        Log.debug(TAG_LOG, "authHeader is: " + (isAuthInBody ? "" : "Basic ****"));
        
    }
	
	/**
	 * Composes the body of the access token request
	 * 
	 * @param undecodedCode the authorization code
	 * @param isAuthInBody whether the client credentials go in the body
	 * @return the url encoded parameters
	 */
	protected String composeParameters(String undecodedCode, boolean isAuthInBody){
		StringBuilder postDataParam = new StringBuilder();
        
        postDataParam.append("grant_type=").append("authorization_code");
        // The code goes through parseAuthCode but is appended without further URL encoding, while
        // the redirect URI and client credentials are encoded.
        postDataParam.append("&code=").append(parseAuthCode(undecodedCode));
        postDataParam.append("&redirect_uri=").append(StringUtil.encodeURLString(customization.getOAuth2RedirectUri()));
        
        if(isAuthInBody){
        	postDataParam.append("&client_id=").append(StringUtil.encodeURLString(customization.getOAuth2ClientId()));
            postDataParam.append("&client_secret=").append(StringUtil.encodeURLString(customization.getOAuth2ClientSecret()));        
        }
    
        return postDataParam.toString();
	}
	            
    /**
     * Parse the auth code section of the authentication string 
     * 
     * @param undecodedCode the authentication string
     * @return the auth code
     */
	public String parseAuthCode(String undecodedCode) {
		// Returns the text after the first code=, so "code=xyz" gives xyz, or returns the input
		// unchanged when it has no code=. parseParameters has usually stripped the prefix already,
		// so the value normally passes through as is.
		if (undecodedCode.contains(OAUTH2_PARAM_CODE)) {
			int codeIndex = undecodedCode.indexOf(OAUTH2_PARAM_CODE) + OAUTH2_PARAM_CODE.length();
			int codeLength = undecodedCode.length();
			String code = undecodedCode.substring(codeIndex, codeLength);
			return code;
		}
		return undecodedCode;
	}
    
    //  ---------------------- Token revokation requests ----------------------
    
    private void revokeAccessToken() {
        // Builds the revoke URL with the stored access token as a query parameter and POSTs that
        // same URL string as the body, with Basic client credentials. The result is only logged,
        // and IO errors are logged and swallowed.
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Revoking access token"); 
        }
        
        StringBuffer revokeTokenUrl = new StringBuffer();

        revokeTokenUrl.append(customization.getOAuth2RevokeTokenUrl());
        revokeTokenUrl.append("?access_token=");
        revokeTokenUrl.append(configuration.getOAuth2AccessToken());

        String revokeToken = revokeTokenUrl.toString();
        try {

            byte[] postData = revokeToken.getBytes("UTF-8");
            ByteArrayInputStream bis = new ByteArrayInputStream(postData);

            HttpConnectionAdapter conn = connectionManager.openHttpConnection(revokeToken);
            
            String authHeader = composeAuthHeader();
                               
            conn.setRequestMethod("POST");
            conn.setRequestHeader("Content-Length", String.valueOf(postData.length));
            conn.setRequestHeader("Authorization", authHeader);
            
            conn.execute(bis, postData.length);
            
            int responseCode = conn.getResponseCode();

            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Response code is: " + responseCode);
            }
            
            // 200 means the tokens were revoked, while 404 and 501 are logged apart from other
            // codes; no outcome changes any stored state.
            if(responseCode == 200 ){                            
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "Tokens revoked succesfully."); 
                }
            
            } else if(responseCode == 404 || responseCode == 501){                
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "Tokens not revoked because HTTP bad response.");
                }
            } else {
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "Tokens not revoked unknown error.");
                }
            }


        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to revoke tokens", e);
        }
    }
    
    /**
     * True when the response has a non-empty error field. Otherwise, and only while nonce checking
     * is active, the id_token is validated (optString gives "" when it is absent), and an invalid
     * nonce or signature also counts as failure.
     */
    protected boolean requestFailedOrIsInvalid(JSONObject jSONObject) {
    	String error = jSONObject.optString("error");
        
        if(!StringUtil.isNullOrEmpty(error)){
        	if(Log.isLoggable(Log.TRACE)) {
        		Log.trace(TAG_LOG, "Error is: " + error); 
        	}        		
        	return true;
        }
        
        if (nonceValidator == null || customization.getOAuth2NonceValidationEnabled() == false)
            return false;
        else {
            String idToken = jSONObject.optString("id_token");
            try {
                nonceValidator.validateIDToken(idToken);
                return false;
            } catch (OAuth2NonceValidator.InvalidNonceException e) {
                Log.error(TAG_LOG, "OAuth2 token request failed due to invalid nonce", e);
                return true;
            } catch (OAuth2NonceValidator.InvalidSignatureException e) {
                Log.error(TAG_LOG, "OAuth2 token request failed due to invalid signature", e);
                return true;
            }

        }
    }
    
    // ------------------------- OAuth2 tokens management ------------------------------------
    
	/**
	 * Saves the tokens contained in the given access token response
	 * 
	 * @param jSONObj the access token response
	 */
    public void saveAccessToken(JSONObject jSONObj) {
    	// optString gives an empty string for missing fields, so a response without refresh_token
    	// stores an empty one, which isAccessTokenSaved treats as not saved.
    	String accessToken = jSONObj.optString("access_token");
    	String refreshToken = jSONObj.optString("refresh_token");
    	String expires = jSONObj.optString("expires_in");

    	// Save the expiration date, last refresh date as 0
    	configuration.setOAuth2AccessToken(accessToken);
    	configuration.setOAuth2RefreshToken(refreshToken);
    	// Resets the estimated expiration and last refresh dates to 0; expires_in is stored as the
    	// raw string from the response.
    	configuration.setOAuth2EstimatedExpirationDate(0);
    	configuration.setOauth2LastRefreshDate(0);        	                
    	configuration.setOauth2ExpiresIn(expires);
    	configuration.save();
    }
    
    public void invalidateTokens() {
    	// Nulls both tokens, zeroes the dates and expiry, then persists them, so
    	// isAccessTokenSaved returns false afterwards.
    	configuration.setOAuth2AccessToken(null);
    	configuration.setOAuth2RefreshToken(null);
    	configuration.setOAuth2EstimatedExpirationDate(0);
    	configuration.setOauth2LastRefreshDate(0);        	                
    	configuration.setOauth2ExpiresIn("0");
    	configuration.save();
    }

    private String composeAuthHeader(){
    	
        // Set the basic(access) authorization header 
        StringBuffer clientID = new StringBuffer();
        // Uses the same Basic scheme as prepareAndExecuteConnection: the Base64 of
        // clientId:clientSecret.
        clientID.append(customization.getOAuth2ClientId()).append(":").append(customization.getOAuth2ClientSecret());        

        String basicHash = new String(Base64.encode(clientID.toString().getBytes()));

        StringBuffer accessAuthHeader = new StringBuffer();
        accessAuthHeader.append("Basic ").append(basicHash);
        
        return accessAuthHeader.toString();
    }
    
    /**
     * Reacts only to an exact match with the configured logged-out URL. Revocation runs on its own
     * thread when a revoke URL is set, and the user returns to the intro without waiting for it.
     */
    public void checkUrlRedirect(String url) {
        // Check if a logout has been performed
        if (url.equals(customization.getOAuth2LoggedOutUrl())) {
        	if(Log.isLoggable(Log.TRACE)) {
               Log.trace(TAG_LOG, "Logged Out");
        	}

            // Revoke the tokens on the authentication server
            if (StringUtil.isNotNullNorEmpty(customization.getOAuth2RevokeTokenUrl())) {
                new Thread() {
                    public void run() {
                        revokeAccessToken();
                    }
                }.start();
            }
            
            destroyWebViewAndRestartFromIntro();
        }
    }
    
    /**
     * Does nothing when no web view screen is set; otherwise it hides the screen, marks the intro
     * as not shown, persists that, and shows the welcome screen.
     */
    public void destroyWebViewAndRestartFromIntro() {        
        // Restart the authentication process from the beginning
        if (oauth2WebViewScreen != null) {
            displayManager.hideScreen(oauth2WebViewScreen);
            // We need to redo the intro because the web view of OAuth2
            // oauth2WebViewScreen is a system dependent component and after
            // we destroy it we have no chance of recreating it in the existing
            // oauth2WebViewScreen
            configuration.setIntroAlreadyShown(false);
            configuration.save();
            displayManager.showScreen(Controller.ScreenID.WELCOME_SCREEN_ID);
        }
    }
    
    public void checkForceLogout() { 
        // Shows the invalid-credentials warning over the web view screen, then a
        // changed-credentials notification.
        AutologoutWarningDisplayer.invalidCredentials(controller, oauth2WebViewScreen);
        new NotificationController(controller)
            .showNotificationChangedCredentials();
    }
    
    public void checkUserDisabled() {
        AutologoutWarningDisplayer.userDisabled(controller, oauth2WebViewScreen);
    }

    public boolean isAccessTokenSaved() {
        // Both tokens must be non-null and non-empty; either one alone does not count as saved.
        return configuration.getOAuth2AccessToken() != null && !configuration.getOAuth2AccessToken().isEmpty() 
        && configuration.getOAuth2RefreshToken() != null && !configuration.getOAuth2RefreshToken().isEmpty();
    }

    
    public boolean isAuthInBody() {
        // Read from the global Controller singleton, not from the controller given to the
        // constructor.
        boolean isAuthInBody = Controller.getInstance().getCustomization().isOauthWithAuthInBody();    	
        return isAuthInBody;
	}
}
