package com.wellario.seattleclouds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wellario.util.asyncrequester.Requester;
import com.wellario.util.asyncrequester.ResponseListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class SCMyAppsActivity extends Activity implements ResponseListener {
	private static final String TAG = "SCMyAppsActivity";
	
	private WebView mWebView;
	/**
	 * The typed credentials are held here and copied into App only when the server replies "ok".
	 */
	public String username;
	public String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }
    
    private void refresh() {
        if (App.isAuthenticated) {
            setContentView(R.layout.myapps);

            Button logoutBtn = findViewById(R.id.logoutBtn);
            logoutBtn.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		// Logout clears the flag, persists it, and redraws the screen as the login
            		// form.
            		App.isAuthenticated = false;
                	((App)getApplication()).saveLoginInfo();
                	refresh();
            	}
            });

            mWebView = findViewById(R.id.myappsWebView);
            mWebView.setVerticalScrollbarOverlay(true);
            mWebView.setInitialScale(getScale());

            mWebView.setWebViewClient(new WebViewClient() {
            	@Override
            	public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The hit-test type describes what the user touched to trigger this
                    // navigation.
                    int hit = view.getHitTestResult().getType();
                    if ((hit == WebView.HitTestResult.ANCHOR_TYPE 
                    		|| hit == WebView.HitTestResult.IMAGE_ANCHOR_TYPE 
                    		|| hit == WebView.HitTestResult.IMAGE_TYPE 
                    		|| hit == WebView.HitTestResult.SRC_ANCHOR_TYPE 
                    		|| hit == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE 
                    		|| hit == WebView.HitTestResult.UNKNOWN_TYPE) 
                    		&& url.startsWith("app://")) {
                        // Instead of starting the web browser, start the app
                        SCMyAppsActivity.this.startApp(url);
                        return true; 
                    }
                    // Load other kinds of urls in the web view
                    view.loadUrl(url);
                    return true;
                }
            });

            // The username is percent-encoded for use in the query string.
            mWebView.loadUrl("http://appbuilder.example/myapps.aspx?username=" + Uri.encode(App.username));
            
        } else {
            setContentView(R.layout.login);
            
            EditText usernameEdit = this.findViewById(R.id.usernameTextEdit);
            usernameEdit.setText(App.username);
            EditText passwordEdit = this.findViewById(R.id.passwordTextEdit);
            passwordEdit.setText(App.password);
            
            Button loginBtn = findViewById(R.id.loginBtn);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	
                    	// Read username and password
                    	SCMyAppsActivity.this.username = ((EditText)SCMyAppsActivity.this.findViewById(R.id.usernameTextEdit)).getText().toString();
                    	SCMyAppsActivity.this.password = ((EditText)SCMyAppsActivity.this.findViewById(R.id.passwordTextEdit)).getText().toString();

                    	InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    	// The keyboard is hidden before the request goes out.
                    	inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    	
                    	// Send authentication request, with the username and password in its body over HTTPS
                    	HttpPost request = new HttpPost("https://appbuilder.example/auth.ashx");
                    	request.setHeader("Content-Type", "application/x-www-form-urlencoded");
                    	// The body has the form username=...&password=..., with each value
                    	// percent-encoded, so "a b" becomes "a%20b"; getBytes uses the platform
                    	// default charset.
                    	request.setEntity(new ByteArrayEntity(("username=" + Uri.encode(SCMyAppsActivity.this.username) + "&password=" + Uri.encode(SCMyAppsActivity.this.password)).getBytes()));
                    	Requester.sendRequest(request, SCMyAppsActivity.this);
                    }            	
            });
        }
    }
    
    @Override
    public void onResponseReceived(HttpResponse response) {
        String text;
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuilder total = new StringBuilder();
            String line;
            // Lines are joined without separators, so a reply of "OK" followed by a newline
            // becomes "OK" and still matches.
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            text = total.toString();
            if (text.equalsIgnoreCase("ok")) {
                App.isAuthenticated = true;
                App.username = this.username;
                App.password = this.password;
                ((App)getApplication()).saveLoginInfo();
            } else { 
                // Any other reply body is shown to the user as the message.
                Toast.makeText(this, text, 5).show();
            }
            // Runs after both outcomes: on success it shows the apps page, and on failure it
            // rebuilds the login form from App's stored values, not the ones just typed.
            refresh();
        } catch (Exception e) {
            // If reading the reply fails, the exception text is shown and the screen is not
            // refreshed.
            text = e.toString();
            Toast.makeText(this, text, 5).show();
        }
    }

    /**
     * Scales the page so that a 320-pixel-wide layout fills the screen: a width of 480 gives
     * 480/320*100 = 150 percent, and a width of 720 gives 225.
     */
    private int getScale(){
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
        int width = display.getWidth();
        Double val = new Double(width)/new Double(320);
        val = val * 100d;
        return val.intValue();
    }
    
    private void startApp(String url) {
		String paths[] = url.split("/");
		App.appId = paths[paths.length - 1];
        ((App)getApplication()).saveRuntimeState();
		Log.v(TAG, "Starting app: " + App.username + "." + App.appId);
		Intent intent = new Intent(this, AppStarterActivity.class);
		intent.putExtra("startedInApp", true);
		startActivity(intent);
    }
}
