/*
 * Bridges native engine code to the Facebook Android SDK for sessions, Graph API requests and
 * request dialogs. Native callers use the static s-methods. These hop onto the UI thread and
 * forward to the instance stored in m_StaticPlugin. Results go back by queuing Runnables on the
 * render thread that call the ndk native methods. Every SDK session change funnels through
 * onSessionStateChange, which reports only while the activity is resumed and holds back the first
 * report until InitAndAutoLogin has run. onCreate must run before the other lifecycle overrides,
 * since it creates the UiLifecycleHelper they use.
 */
package com.torvono.Facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.torvono.TorvoNoEngineActivity;
import com.torvono.PluginAPIBase;

import java.util.Arrays;

import org.json.JSONObject;

public class PluginFacebook extends PluginAPIBase
{
    /**
     * Shared with the static s-methods; each constructor call overwrites both fields, so the most
     * recently constructed plugin receives every native call.
     */
    static TorvoNoEngineActivity m_StaticActivity = null;
    static PluginFacebook          m_StaticPlugin   = null;
    
    private UiLifecycleHelper uiHelper;
    private Session.StatusCallback callback;
    /**
     * Set once InitAndAutoLogin runs; until then onSessionStateChange records a pending
     * notification instead of reporting.
     */
    private boolean m_bInitCalled = false;
    /**
     * Set when an open state arrived before init; InitAndAutoLogin consumes and clears it to
     * replay that state.
     */
    private boolean m_bPostNotificationInInit = false;
    /**
     * Tracks onResume and onPause; state changes that arrive while it is false are dropped
     * entirely.
     */
    private boolean isResumed = false;

    public PluginFacebook(TorvoNoEngineActivity xActivity)
    {
        m_StaticActivity = xActivity;
        m_StaticPlugin = this;
        m_bInitCalled = false;
        m_bPostNotificationInInit = false;
        
        // The SDK session callbacks from the UiLifecycleHelper and from Login's open calls all
        // land in onSessionStateChange.
        callback = new Session.StatusCallback() 
        {
            @Override
            public void call(Session session, SessionState state, Exception exception) 
            {
                onSessionStateChange(session, state, exception);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if(m_StaticActivity != null)
        {
            // The helper is only created when an activity was supplied; onPause, onResume,
            // onDestroy and onSaveInstanceState assume it exists.
            uiHelper = new UiLifecycleHelper(m_StaticActivity, callback);
            uiHelper.onCreate(savedInstanceState);
        }
    }
    
    /**
     * Runs on the UI thread via sInitAndAutoLogin and brings the native side in line with the
     * current session. An open session is replayed only if a change was held back earlier. With no
     * open session, a CLOSED change is posted, which reaches native as state 0 if the activity is
     * resumed.
     */
    private void InitAndAutoLogin()
    {
        m_bInitCalled = true;
        
        // Check the session for any cached token to show the proper state
        if(IsLoggedIn())
        {
            if(m_bPostNotificationInInit)
            {
                m_bPostNotificationInInit = false;
                // If so simulate a session change
                final Session f_session = Session.getActiveSession();
                // Posted rather than called directly, so it runs with m_bInitCalled already true
                // and the change is reported instead of being held back again.
                m_StaticActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Make sure we're in the same as C++
                        onSessionStateChange(f_session, f_session.getState(), null);
                    } 
                });
            }
        }
        else if(!IsLoggedIn()) 
        {
            // Make sure we're in the same state as C++
            // Passing a null session is fine because the closed branch of onSessionStateChange
            // never reads it. This starts the native side in state 0.
            m_StaticActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Make sure we're in the same as C++
                    onSessionStateChange(null, SessionState.CLOSED, null);
                } 
            });
        }
    }
    
    public boolean IsLoggedIn()
    {
        Session session = Session.getActiveSession();
        // A session that exists but is only created, token-loaded or still opening counts as
        // logged out.
        return session != null && session.isOpened();
    }
    
    public void Login()
    {
        Session session = Session.getActiveSession();
        // A session that is neither opened nor closed, for example one created with a cached
        // token, is opened in place with the basic_info read permission. Otherwise
        // openActiveSession is asked to open the active session, with login UI allowed.
        if (!session.isOpened() && !session.isClosed()) 
        {
            session.openForRead(new Session.OpenRequest(m_StaticActivity).setPermissions(Arrays.asList("basic_info")).setCallback(callback));
        } 
        else 
        {
            Session.openActiveSession(m_StaticActivity, true, callback);
        }
    }
    
    public void Logout()
    {
        Session session = Session.getActiveSession();
        if (session != null && !session.isClosed())
        {
            // Closing also clears the cached token, so IsLoggedIn reports false afterwards instead
            // of restoring the old login.
            session.closeAndClearTokenInformation();
        }  
    }
    
    /**
     * Does nothing, and sends no response to native, when no session is open.
     */
    public void Request(String graph_path, String http_method, String[] params)
    {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened())
        {            
            // Build the parameter list
            Bundle facebook_params = new Bundle();
            final int nSize = params.length;
            // params holds flattened key/value pairs, so its length must be even. For example
            // {"fields", "id,name"} gives one parameter, fields=id,name, while an odd length reads
            // past the end at params[i+1].
            for(int i = 0; i < nSize; i += 2)
            {
                facebook_params.putString(params[i], params[i+1]);
            }
            
            Request.Callback requestCallback = new Request.Callback()
            {
                @Override
                public void onCompleted(Response response)
                {
                    JSONObject graphResponse = null;
                    try
                    {
                        // If we had a response then parse the data into a JSON string
                        if(response.getGraphObject() != null)
                        {
                            graphResponse = response.getGraphObject().getInnerJSONObject();
                        }
                    }
                    catch (Exception e) 
                    {
                    }
                    // Any exception while reading the graph object leaves graphResponse null,
                    // which is then treated the same as a request error.
                    FacebookRequestError error = response.getError();
                    // The graph path is read back from the completed request so native can match
                    // the response to the call that produced it.
                    final String request_string = response.getRequest().getGraphPath();
                    final String jsonstring = (graphResponse != null) ? graphResponse.toString() : null;
                    // A call without an error but with no graph object body also counts as a
                    // failure.
                    if (error != null || jsonstring == null) 
                    {
                        // Queue a response for the render thread to process. We will post a null string to indicate failure
                        m_StaticActivity.queueEventRender(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ndkFacebookResponse(null, request_string);
                            }
                        });
                    } 
                    else 
                    {
                        // Queue a response for the render thread to process
                        m_StaticActivity.queueEventRender(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ndkFacebookResponse(jsonstring, request_string);
                            }
                        });
                    }
                }
            };
            
            HttpMethod method = HttpMethod.GET;
            // Matching is exact and case-sensitive: only "POST" and "DELETE" are recognised, and
            // any other value, such as "post" or "PUT", sends a GET.
            if(http_method.equals("POST"))
            {
                method = HttpMethod.POST;
            }
            else if(http_method.equals("DELETE"))
            {
                method = HttpMethod.DELETE;
            }
            
            Request request = new Request(session, graph_path, facebook_params, method, requestCallback);
            // RequestAsyncTask runs the HTTP call off the UI thread; the callback above then hands
            // the result to the render thread.
            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();
        }
    }
    
    /**
     * Opens a requests web dialog for the open session using the paired params, and does nothing
     * without an open session.
     */
    public void RequestDialog(String dialog_type, String[] params, int frictionless)
    {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened())
        {
            Bundle bundle = new Bundle();
            // Same flattened key/value layout as Request, so the length must be even.
            for(int i = 0; i < params.length; i += 2)
            {
                bundle.putString(params[i], params[i+1]);
            }
            
            // Any positive value turns on frictionless requests; zero or a negative value leaves
            // the key out.
            if(frictionless > 0)
                bundle.putString("frictionless", "1");

            WebDialog requestsDialog = (
                new WebDialog.RequestsDialogBuilder(m_StaticActivity,
                    Session.getActiveSession(),
                    bundle))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() 
                    {
                        @Override
                        public void onComplete(Bundle values, FacebookException error) 
                        {
                            if (error != null) 
                            {
                                if (error instanceof FacebookOperationCanceledException) 
                                {
                                    // User canceled the dialog
                                } 
                            } else 
                            {
                                values.getString("request");
                            }
                        }
                    }).build();
        
            requestsDialog.show();
        }
    }
    

    
    @Override
    public void onPause() 
    {
        uiHelper.onPause();
        // Cleared after the helper pauses, so later session changes are ignored until the next
        // onResume.
        isResumed = false;
    }

    @Override
    public void onResume() 
    {
        // Set before the helper resumes, so a session callback raised during resume passes the
        // isResumed check.
        isResumed = true;
        uiHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        if(m_StaticActivity != null)
        {
            // Guarded like onCreate, because uiHelper only exists when an activity was supplied.
            uiHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() 
    {
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        uiHelper.onSaveInstanceState(outState);
    }
    
    /**
     * Turns an SDK state into native events. Only opened and closed states are reported, and
     * in-between states such as OPENING produce nothing. When the plugin is not resumed, nothing
     * is reported or held back.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) 
    {
        if (isResumed) 
        {
            if(m_bInitCalled == false)
            {
                // This code is called from onResume, but if InitAndAutoLogin hasn't been called
                // then we should wait until it is to post the notification
                m_bPostNotificationInInit = true;
            }
            else
            {
                if (state.isOpened()) 
                {
                    // Get the access token
                    final String str = session.getAccessToken();
                    // Queue a message with the token
                    m_StaticActivity.queueEventRender(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ndkFacebookSetAccessToken(str);
                        }
                    });
                    
                    // Queue a state change like we would do in C++
                    m_StaticActivity.queueEventRender(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ndkFacebookStateChanged(1);
                        }
                    });
                } 
                else if (state.isClosed()) 
                {
                    // Queue a state change like we would do in C++
                    m_StaticActivity.queueEventRender(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ndkFacebookStateChanged(0);
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Implemented in native code; state is 1 for an open session and 0 for a closed one.
     */
    public static native void ndkFacebookStateChanged(int state);
    /**
     * jsonString is null on any request failure; requestPath is the Graph path of the request
     * being answered.
     */
    public static native void ndkFacebookResponse(String jsonString, String requestPath);
    public static native void ndkFacebookSetAccessToken(String accessToken);
    
    /**
     * Native-facing wrapper that posts to the UI thread and checks the activity again when the
     * Runnable runs.
     */
    public static void sInitAndAutoLogin()
    {
        if(m_StaticActivity != null)
        {
            m_StaticActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(m_StaticActivity != null)
                        m_StaticPlugin.InitAndAutoLogin();
                } 
            });
        }
    }
    
    /**
     * Unlike the other wrappers, this runs synchronously on the caller's thread and skips the
     * m_StaticActivity check, so the plugin must have been constructed first.
     */
    public static boolean sIsLoggedIn()
    {
        return m_StaticPlugin.IsLoggedIn();
    }
    
    public static void sLogin()
    {
        if(m_StaticActivity != null)
        {
            m_StaticActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(m_StaticActivity != null)
                        m_StaticPlugin.Login();
                } 
            });
        }
    }
    
    public static void sLogout()
    {
        if(m_StaticActivity != null)
        {
            m_StaticActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(m_StaticActivity != null)
                        m_StaticPlugin.Logout();
                } 
            });
        }
    }
    
    public static void sRequest(String graph_path, String http_method, String[] params)
    {
        if(m_StaticActivity != null)
        {
            // Final copies let the anonymous Runnable capture the arguments.
            final String f_graph_path = graph_path;
            final String f_http_method = http_method;
            final String[] f_params = params;
            m_StaticActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(m_StaticActivity != null)
                        m_StaticPlugin.Request(f_graph_path, f_http_method, f_params);
                } 
            });
        }
    }
    
    public static void sRequestDialog(String dialog_type, String[] params, int frictionless)
    {
        if(m_StaticActivity != null)
        {
            final String f_dialog_type = dialog_type;
            final String[] f_params = params;
            final int f_frictionless = frictionless;
            m_StaticActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs on the UI thread, where the WebDialog is built and shown.
                    m_StaticPlugin.RequestDialog(f_dialog_type, f_params, f_frictionless);
                } 
            });
        }
    }    
}
