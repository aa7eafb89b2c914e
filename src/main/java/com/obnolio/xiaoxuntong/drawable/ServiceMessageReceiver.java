/*
 * Reacts to service broadcasts by reading the int extra "msg" and running the matching branch of
 * one if-else chain against a shared AppSession. The branches read and write session fields such
 * as currentState, loggedIn, loggingIn and startTime, and they call into currentScreen,
 * loadingScreen, mainTabScreen and the activity. Work that must wait for the five-second welcome
 * window is posted through a Handler as WelcomeDelayTask or LoginRetryTask. Each of these holds
 * this receiver and reaches the session through its screen field, so the state it sees is whatever
 * it is when the task runs.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * Turns service broadcasts into AppSession screen and login-state changes. Each "msg" code
 * selects one branch, and unknown codes do nothing.
 */
public class ServiceMessageReceiver extends BroadcastReceiver {
	
	/**
	 * Package-private so the delayed tasks can reach the same session through this receiver.
	 */
	final AppSession screen;
     
	public  ServiceMessageReceiver(AppSession act){
		this.screen = act;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, and 0 matches no branch, so such a broadcast
        // is only logged.
        int command = bundle.getInt("msg");
         
        Log.notice("XXT","command=0x" + Integer.toHexString(command));
        // Login success: any progress display is cancelled and loggedIn is set first, so later
        // checks of loggedIn already see the new login.
        if (command == 1) {
        	Log.notice("XXT","SERVICE_MSG_DEF.LOGIN_SUCCESS");
        	 
        	if (screen.getCurrentScreen() != null) {
        		screen.getCurrentScreen().cancelInProgress();
        	}
        	
        	screen.loggedIn = true;
        	if (screen.currentState == 2) {
               	screen.currentScreen.netStateChange(true);
            }
            
        	// the welcome screen stays visible for at least 5 seconds
        	long usedTime = System.currentTimeMillis() - screen.startTime;
        	// Example: with startTime 1200 ms ago, usedTime is 1200 and the remaining wait is 5000
        	// - 1200 = 3800 ms.
        	if(usedTime < 5000L){
        		Log.notice("XXT","welcome time:" + (5000L - usedTime)); 
        		// State -1 moves to state 2 at once, even inside the window; every other state
        		// waits for the delayed task.
        		if(screen.currentState == -1){
        			screen.switchState(2,false);
        		} else {
        			// The new Handler posts to the looper of the thread running onReceive, and
        			// WelcomeDelayTask checks currentState again when it fires.
        			new Handler().postDelayed(new WelcomeDelayTask(this), 5000L - usedTime);
        		} 
            } else {
   				// After the window, only states -1, 0, 1 and 17 move to 2; a screen already in
   				// state 2 was told it is online above.
   				if(screen.currentState == -1
    			|| screen.currentState == 0
    			|| screen.currentState == 1
    			|| screen.currentState == 17){
    				screen.switchState(2,false);
    			}
    		} 
        } else if (command == 11) {
        	Log.notice("XXT","SERVICE_MSG_DEF.LOGIN_FAIL");
        	// Login failure in state 0 either retries or returns to the login screen, depending on
        	// the stored session and loggingIn.
        	if(screen.currentState == 0){
        		Log.notice("XXT","SERVICE_MSG_DEF.LOGIN_FAIL 0");
        		// Retries instead of logging out when there is a user id of 0 or more with a login
        		// type other than 1, or when loggingIn is set.
        		if (((UserDirectoryManager.getInstance().getSession().getUserId() >=0) 
        				&& (UserDirectoryManager.getInstance().getSession().getNeedLogin()
        				!= 1)) 
        				|| screen.loggingIn) {
        			
        			 Log.notice("XXT","SERVICE_MSG_DEF.LOGIN_FAIL 2");
                	// The retry uses the same window: with 4000 ms used, LoginRetryTask runs after
                	// 1000 ms; from 5000 ms on, the switch happens now.
                	long usedTime = System.currentTimeMillis() - screen.startTime;
            		if(usedTime < 5000L){
            			new Handler().postDelayed(new LoginRetryTask(this), 5000L - usedTime);
                	} else {
                		screen.switchState(2,false);
             	 }
             } else {
            	 Log.notice("XXT","SERVICE_MSG_DEF.LOGIN_FAIL 1");
            	 // The retry conditions failed, so this falls back to the login screen.
            	 screen.gotoLoginScreen();
             }
        	} else if(screen.currentState == -1){
        		Log.notice("XXT","SERVICE_MSG_DEF.LOGIN_FAIL 3");
        	    screen.switchState(2,false);
      	} else if(screen.currentState == 2 
    				|| screen.currentState == 17){
        		// In states 2 and 17 the screen stays and is only told the network is down.
        		screen.currentScreen.netStateChange(false);
        		Log.notice("XXT","SERVICE_MSG_DEF.LOGIN_FAIL 4");
    			} else if(screen.currentState == 1){
        		// the login screen ends a login that got no answer
        		screen.currentScreen.refresh(false, bundle);
    			}
        	// loggedIn is cleared after every login-failure branch, whatever the state.
        	if(screen.loggedIn){
            	screen.loggedIn = false;
            }
        } else if (command == 7) {
        	Log.notice("XXT","command == SERVICE_MSG_DEF.USER_NOT_FOUND");
        	
        	// loggingIn keeps the session even when the user is reported as not found.
        	if (!screen.loggingIn) {
        		screen.gotoLoginScreen();
        	}
        } else if (command == 2) {
        	// Command 2 updates the unread count before refreshing, then refreshes both the
        	// current screen and the main tab when present.
        	Log.notice("peng","refresh data");
        	screen.notifyUnreadCount();
        	if (screen.getCurrentScreen() != null) {
        		screen.getCurrentScreen().cancelInProgress();
        		screen.getCurrentScreen().refresh(false);
        		
        	}
            if (screen.mainTabScreen != null) {
            	screen.mainTabScreen.refresh(false);
            }
        } else if (command == 3) {
        	Log.notice("peng","show toast");
        			
        	if (screen.getCurrentScreen() != null) {
                screen.getCurrentScreen().cancelInProgress();
                    
            	// A missing info_type reads as 0, so the resource-id path is taken and info_res_id
            	// is read, which is also 0 when missing.
            	int infoType = bundle.getInt("info_type");
            	if (infoType == 0) {//RES_ID
            		int infoResID = bundle.getInt("info_res_id");
                    Toast.makeText(screen.getActivity(),infoResID,Toast.LENGTH_SHORT).show();
                } else {
                	String info = bundle.getString("info");
                	Toast.makeText(screen.getActivity(),info,Toast.LENGTH_SHORT).show();
                }
                 
            	// The bundle is passed on so the screen can read the same extras after the toast.
            	screen.getCurrentScreen().refresh(false,bundle);
            }
        } else if (command == 4) {
        	// show the progress dialog
        	if (screen.getCurrentScreen() != null) {
        		screen.getCurrentScreen().cancelInProgress();
                    
            		// Missing flags read as false, so the dialog then shows as neither
            		// indeterminate nor cancelable.
            		boolean bIndeterminate = bundle.getBoolean("bIndeterminate");
            		boolean bCancelable = bundle.getBoolean("bCancelable");
            		int infoType = bundle.getInt("info_type");
            	
            		if (infoType == 0) {//RES_ID
            			int infoResID = bundle.getInt("info_res_id");
                 
            			screen.getCurrentScreen().showInProgress(infoResID,
        			bIndeterminate,bCancelable);
            		} else {
            			String info = bundle.getString("info");
                           
            			screen.getCurrentScreen().showInProgress(info,
            				bIndeterminate,bCancelable);
            		}
            	}
        } else if (command == 5) {
        	// hide the progress dialog
        	if (screen.getCurrentScreen() != null) {
            	screen.getCurrentScreen().cancelInProgress();
        	}
        } else if (command == 8) {
        		Log.notice("peng","loading");
        		
        		// A missing "process" reads as 0, which starts the loading path and switches to
        		// state 17.
        		int process = bundle.getInt("process");
        		String tip = bundle.getString("loading_tip");
        		
        		if (process == 0) {
        			if (screen.getCurrentScreen() != null) {
                		screen.getCurrentScreen().cancelInProgress();
                	}     
        			// Uses the one-argument switchState, unlike the (2, false) calls elsewhere.
        			screen.switchState(17);
        		}
        		// Without a loading screen, the progress and the tip are dropped.
        		if (screen.loadingScreen != null) {
        			screen.loadingScreen.setProgress(process);
        		}
        		if (tip != null) {
        			if (screen.loadingScreen != null) {
        				screen.loadingScreen.setTip(tip);
        			}
        		}
        } else if (command == 9) {
        	// kicked out by the server
        	if ((screen.currentState != -1)){
        			// Kick-out is ignored in state -1; in state 17 the screen is first told it is
        			// offline.
        			if (screen.getCurrentScreen() != null) {
        				if(screen.currentState == 17){
        					screen.currentScreen.netStateChange(false);
        				}
        				screen.getCurrentScreen().showNotifiyKickOut();
        			}
            	}
        } else if (command == 6) {
        	// state_id is used directly as the target state; a missing key gives state 0.
        	int status = bundle.getInt("state_id");
        	if (screen.getCurrentScreen() != null) {
        		screen.getCurrentScreen().cancelInProgress();
        	}
        	screen.switchState(status);
        } else if (command == 10) {
        	 Log.notice("XXT","handleMessage in curscreen");
        	 // The whole bundle goes to the current screen, which is left to interpret it.
        	 if (screen.getCurrentScreen() != null) {
        		 screen.getCurrentScreen().handleMessage(bundle);
        	 }
        } else if (command == 12){
        	// nothing to do
        }else if (command == 13) {
            	// The time is stored only when the state is not -1 and a current screen exists;
            	// otherwise it is dropped.
            	if(screen.currentState != -1)
            	{
            		if (screen.getCurrentScreen() != null) {
            			String loginOtherDeviceTime = bundle.getString("login_other_device_time");
            			screen.loginOtherDeviceTime = loginOtherDeviceTime;

            		}
            	}
           }else if (command == 14) {
            	if(screen.currentState != -1)
            	{
            		if (screen.getCurrentScreen() != null) {
            			// getString returns null when the key is absent, and that null is passed
            			// on as the expiry date.
            			String  mExpireData = bundle.getString("recharge_expire_date");
            			screen.getCurrentScreen().cancelInProgress();
            			screen.getCurrentScreen().showTipRechargeSuccess(mExpireData);

            		}
            	}
           }else if (command == 15) {
        	Log.notice("peng","refresh data");
        	// Like command 2, but checkCurState runs on the current screen before progress is
        	// cancelled and the screen refreshed.
        	screen.notifyUnreadCount();
        	if (screen.getCurrentScreen() != null) {
        		screen.getCurrentScreen().checkCurState();
        		screen.getCurrentScreen().cancelInProgress();
        		screen.getCurrentScreen().refresh(false);
        	}
            if (screen.mainTabScreen != null) {
            	screen.mainTabScreen.refresh(false);
            }
        }else if (command == 16) {
        	Log.notice("XXT","autocheck new version");
        	 
        	// The activity is cast to Microschool, so any other activity type throws
        	// ClassCastException here.
        	if (screen.getActivity() != null) {
        		((Microschool)screen.getActivity()).showUpgradeDialog(bundle);
        	}
        }else if (command == 17) {
        	Log.notice("XXT","show advertisement");
        	 
        	// The nested bundle is passed on unchanged, and is null if advertisement_data is
        	// absent.
        	Bundle dataBundle = bundle.getBundle("advertisement_data");
        	
        	if (screen.getActivity() != null) {
        		((Microschool)screen.getActivity()).showDownloadDialog(dataBundle);
        	}
        }
         
  }
}
